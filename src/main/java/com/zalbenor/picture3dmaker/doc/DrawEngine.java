/*
 * Keeps a drawing bitmap that touch events change through the selected PaintTool, and paints it
 * with an optional floating overlay image onto a SurfaceHolder. Each touch down first copies the
 * bitmap into backupBitmap, which undo swaps back in. requestRender posts the shared renderMessage
 * to the worker made by initWorker, and onRenderMessage answers a render message by calling
 * redraw. redraw sizes canvasBitmap to the surface frame through resizeCanvas before drawing, so
 * the bitmap may first come into being there. setWorkStatus maps a WORK_STATUS value to a new tool
 * instance.
 */
package com.zalbenor.picture3dmaker.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.draw.worker.DrawEngineWorker;
import app.draw.worker.MessageThread;
import app.draw.worker.PressureScaleState;
import app.draw.tool.ArrowTool;
import app.draw.tool.BrushTool;
import app.draw.tool.CircleTool;
import app.draw.tool.CurveTool;
import app.draw.tool.EraseTool;
import app.draw.tool.FillTool;
import app.draw.tool.PaintTool;
import app.draw.tool.RectTool;
import app.draw.tool.SnapshotLineTool;

import com.zalbenor.picture3dmaker.doc.toolbox.BrushToolShape;
import com.zalbenor.picture3dmaker.doc.toolbox.BrushToolShape.Shape;

/**
 * Holds the drawing bitmap, the undo copy and the current tool, and draws them onto a
 * SurfaceHolder. Touch handlers, redraw, fillWhite, setOverlay and applyOverlay are synchronized on
 * this object, but undo and resizeCanvas are not.
 */
public class DrawEngine {
	/**
	 * Each value selects the tool that setWorkStatus builds; DOING_PEN with a CurveTool is the
	 * starting state set by the constructor.
	 */
	public enum WORK_STATUS {
		DOING_PEN, DOING_BRUSH, DOING_LINE, DOING_CIRCLE, DOING_RECTANLE, DOING_ARROW,DOING_ERASE,DOING_FILL,DOING_BALL,DOING_STAR,DOING_SNOWFLAKE,DOING_INCLINE
	}

	/**
	 * Null until initWorker runs; requestRender does nothing while it is null.
	 */
	public MessageThread worker;
	/**
	 * A single message object is reused for every render request instead of allocating one per
	 * frame.
	 */
	public EngineMessage renderMessage;
	public SurfaceHolder surfaceHolder;
	public Context context;
	public OverlayImage overlay;

	public PaintTool tool;

	public DrawEngineListener listener;
	/**
	 * Can stay null until the first redraw, where resizeCanvas creates a white bitmap the size of
	 * the surface frame.
	 */
	public Bitmap canvasBitmap;
	/**
	 * Null after undo or clearBitmaps; otherwise it holds the copy taken at the last touch down.
	 */
	public Bitmap backupBitmap;
	/**
	 * Held in pixels; setBrushSize converts from dp and getBrushSize converts back.
	 */
	public int brushSize;

	public int color;
	public int alpha;
	public BrushTool.ScaleState scaleState;
	public WORK_STATUS workStatus;

	/**
	 * 刷新任务
	 * */
	public class EngineMessage extends MessageThread.Payload {
		public boolean dirty;
		public long timestamp;

		public EngineMessage() {
			dirty = false;
			timestamp = 0;
		}
	};

	/**
	 * DrawEngine 监听器
	 * */
	public interface DrawEngineListener {
	};

	/**
	 * Converts with px * 160 / densityDpi, e.g. 30 px at 480 dpi gives 10 dp; needs a non-null
	 * context.
	 */
	public double toDp(int px) {
		DisplayMetrics dm = this.getContext().getResources()
				.getDisplayMetrics();
		float densityDpi = dm.densityDpi * 1.0f;
		return px * 1.0 * 160 / densityDpi;
	}

	/**
	 * The cast truncates, e.g. 1.5 dp at 240 dpi gives 2.25 and so 2 px.
	 */
	public int toPx(double dp) {
		DisplayMetrics dm = this.getContext().getResources()
				.getDisplayMetrics();
		float densityDpi = dm.densityDpi * 1.0f;
		return (int) (dp * densityDpi / 160);
	}

	public DrawEngine(Context context) {
		this.surfaceHolder = null;
		this.worker = null;
		this.renderMessage = new EngineMessage();
		this.context = null;
		this.listener = null;
		this.canvasBitmap = null;
		this.backupBitmap = null;
		this.brushSize = 1;
		this.color = Color.BLACK;
		this.alpha = 255;
		this.overlay = null;

		// PressureScaleState is given this engine, and the same scale state is passed to every
		// BrushTool that setWorkStatus creates.
		this.scaleState = new PressureScaleState(this);
		this.workStatus = WORK_STATUS.DOING_PEN;
		this.tool = new CurveTool();

		// Assigned last, after the defaults above; toPx and the shape tools read this context, so
		// it must be set before setWorkStatus is used.
		this.context = context;
	}

	/**
	 * When drawn, the image is scaled by scale and placed with its top-left corner at (offsetX,
	 * offsetY).
	 */
	public static class OverlayImage {
		public Bitmap image;
		public double scale;
		public float offsetX;
		public float offsetY;

		public OverlayImage(Bitmap image) {
			super();
			this.image = null;
			// A scale of 1.0 draws the image at its own pixel size.
			this.scale = 1.0f;
			this.offsetX = 0;
			this.offsetY = 0;
			this.image = image;
		}

		public Bitmap getImage() {
			return image;
		}

		public double getScale() {
			return scale;
		}

		public void setScale(double scale) {
			this.scale = scale;
		}

		public float getOffsetX() {
			return offsetX;
		}

		public void setOffsetX(float offsetX) {
			this.offsetX = offsetX;
		}

		public float getOffsetY() {
			return offsetY;
		}

		public void setOffsetY(float offsetY) {
			this.offsetY = offsetY;
		}
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Stored as truncated pixels, so a round trip can lose precision: 2.5 dp at 160 dpi becomes 2
	 * px and reads back as 2.0 dp.
	 */
	public void setBrushSize(float brushSize) {
		this.brushSize = toPx(brushSize);
	}

	public float getBrushSize() {
		return (float) toDp(this.brushSize);
	}

	/**
	 * After this, the next redraw allocates a fresh white canvas through resizeCanvas, and undo
	 * has nothing to restore.
	 */
	public void clearBitmaps() {
		this.canvasBitmap = null;
		this.backupBitmap = null;
	}

	public void setBitmap(Bitmap bitmap) {
		this.canvasBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.canvasBitmap;
	}

	/**
	 * An overlay is accepted only while a canvas exists; a null bitmap or a missing canvas drops
	 * any current overlay.
	 */
	public synchronized void setOverlay(Bitmap overlay) {
		if (overlay != null && this.canvasBitmap != null) {
			this.overlay = new OverlayImage(overlay);
		} else {
			this.overlay = null;
		}
	}

	public OverlayImage getOverlay() {
		return this.overlay;
	}

	/**
	 * 应用一个覆盖使其称为图像的一部分。 应用以后，背景必须调用#requestRender（）来合成反向缓冲区。
	 * */
	public synchronized void applyOverlay() {
		// Scales the overlay image with truncated sizes (100x50 at scale 0.5 gives 50x25) and
		// draws it into canvasBitmap at its offset.
		if (this.overlay != null && this.canvasBitmap != null) {
			Canvas canvas = new Canvas(this.canvasBitmap);
			Paint paint = new Paint();

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.overlay
					.getImage(),
					(int) (this.overlay.getImage().getWidth() * this.overlay
							.getScale()),
					(int) (this.overlay.getImage().getHeight() * this.overlay
							.getScale()), false);
			canvas.drawBitmap(scaledBitmap, this.overlay.getOffsetX(),
					this.overlay.getOffsetY(), paint);
			// Cleared so that redraw no longer draws it as a separate floating layer on top of the
			// merged pixels.
			this.overlay = null;
		}
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return this.alpha;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * 初始画布基础工作线程
	 * */
	public void initWorker() throws InterruptedException {
		// Creates the worker only once; later calls keep the existing one.
		if (this.worker == null) {
			this.worker = new DrawEngineWorker(this);
		}
	}

	/**
	 * 请求渲染一个帧。
	 * */
	public void requestRender() throws InterruptedException {
		if (this.worker != null) {
			// The message id is the enum ordinal, so reordering WorkType changes the id that is
			// posted.
			this.worker
					.postMessage(WorkType.kMsgRender.ordinal(),
							this.renderMessage, false);
		}
	}

	public boolean hasBackup() {
		return this.backupBitmap != null;
	}

	/**
	 * Swaps the backup in and drops it, so a second undo does nothing until the next touch down
	 * makes a new backup.
	 */
	public void undo() {
		if (this.backupBitmap != null) {
			this.canvasBitmap = this.backupBitmap;
			this.backupBitmap = null;
		}
	}

	/**
	 * Every touch down replaces the previous backup, so undo can only restore the state from just
	 * before the latest stroke.
	 */
	public synchronized boolean onTouchDown(MotionEvent ev) {
		if (this.canvasBitmap != null) {
			// Keep an undo copy of the canvas before the tool draws on it
			this.backupBitmap = Bitmap.createBitmap(this.canvasBitmap);

			// Paint.setColor also sets the alpha from the color's alpha channel, so setAlpha must
			// come after it for the alpha field to win.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.color);
			paint.setAlpha(this.alpha);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(this.brushSize);
			paint.setStrokeCap(Paint.Cap.ROUND);

			if (this.tool != null) {
				this.tool.setWidth(this.brushSize);
				// Returns the tool's own result; false is returned when there is no canvas or no
				// tool.
				return this.tool.onDown(ev, this.canvasBitmap, paint);
			}
		}
		return false;
	}

	/**
	 * Builds the same paint as onTouchDown from the current fields, so color, alpha or size
	 * changes take effect on the next move event; no backup is taken here.
	 */
	public synchronized boolean onTouchMove(MotionEvent ev) {
		if (this.canvasBitmap != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.color);
			paint.setAlpha(this.alpha);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(this.brushSize);
			paint.setStrokeCap(Paint.Cap.ROUND);
			if (this.tool != null) {
				this.tool.setWidth(this.brushSize);
				return this.tool.onMove(ev, this.canvasBitmap, paint);
			}
		} 
		return false;
	}

	/**
	 * Ends the stroke with the same paint settings; shape tools may commit their final shape in
	 * onUp.
	 */
	public synchronized boolean onTouchUp(MotionEvent ev) {
		if (this.canvasBitmap != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(this.color);
			paint.setAlpha(this.alpha);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(this.brushSize);
			paint.setStrokeCap(Paint.Cap.ROUND);

			if (this.tool != null) {
				this.tool.setWidth(this.brushSize);
				return this.tool.onUp(ev, this.canvasBitmap, paint);
			}
		}
		return false;
	}

	public void onRenderMessage(EngineMessage message, MessageThread thread) {
		this.redraw();
	}

	public synchronized void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	/**
	 * lockCanvas returns null when the surface is not ready, and that frame is then skipped.
	 */
	public synchronized void redraw() {
		if (this.surfaceHolder != null) {
			Canvas canvas = this.surfaceHolder.lockCanvas();
			if (canvas != null) {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				Rect frame = surfaceHolder.getSurfaceFrame();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				// adjust canvas size.
				resizeCanvas(frame, paint);
				// clear frame.
				canvas.drawRect(frame, paint);

				if (this.canvasBitmap != null) {
					canvas.drawBitmap(this.canvasBitmap, frame.left, frame.top,
							paint);
				}
				// The overlay stays a separate layer and is rescaled into a new bitmap on every
				// frame until applyOverlay merges it.
				if (this.overlay != null) {
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(overlay
							.getImage(),
							(int) (this.overlay.getImage().getWidth() * overlay
									.getScale()),
							(int) (this.overlay.getImage().getHeight() * overlay
									.getScale()), false);
					canvas.drawBitmap(scaleBitmap, overlay.getOffsetX(),
							overlay.getOffsetY(), paint);
				}

				// Posts the frame and releases the lock taken by lockCanvas.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * On a size change the old content is centered on a new white bitmap: 800x600 into 1000x700 is
	 * drawn at (100, 50), and into 600x600 at (-100, 0), which crops the sides.
	 */
	public void resizeCanvas(Rect frame, Paint paint) {
		if (this.canvasBitmap == null) {
			this.canvasBitmap = Bitmap.createBitmap(frame.width(),
					frame.height(), Bitmap.Config.ARGB_8888);
			Canvas backupCanvas = new Canvas(this.canvasBitmap);
			backupCanvas.drawRect(frame, paint);
		} else if (this.canvasBitmap.getWidth() != frame.width()
				|| this.canvasBitmap.getHeight() != frame.height()) {
			Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(),
					Bitmap.Config.ARGB_8888);
			Canvas backupCanvas = new Canvas(bitmap);
			backupCanvas.drawRect(frame, paint);
			backupCanvas
					.drawBitmap(this.canvasBitmap,
							(frame.width() - this.canvasBitmap.getWidth()) / 2,
							(frame.height() - this.canvasBitmap.getHeight()) / 2,
							paint);
			this.canvasBitmap = bitmap;
		}
	}

	/**
	 * Each call builds a new tool, so any state held by the previous tool is dropped; a null
	 * status makes the switch throw.
	 */
	public void setWorkStatus(WORK_STATUS st) {
		this.workStatus = st;
		switch (this.workStatus) {
		case DOING_PEN:
			this.tool = new CurveTool();
			break;
		case DOING_BRUSH:
			// Every BrushTool shares the engine's one scaleState.
			this.tool = new BrushTool(this.scaleState, 5);
			break;
		case DOING_LINE:
			this.tool = new SnapshotLineTool();
			break;
		case DOING_CIRCLE:
			this.tool = new CircleTool();
			break;
		case DOING_RECTANLE:
			this.tool = new RectTool();
			break;
		case DOING_ARROW:
			ArrowTool arrTool = new ArrowTool();
			// Arrow sizes are given in dp and converted, e.g. 30 dp at 320 dpi gives a 60 px head.
			arrTool.setHeadLength(toPx(30));
			arrTool.setHeadWidth(toPx(10));
			arrTool.setWingLength(toPx(20));
			this.tool = arrTool;
			break;
		case DOING_ERASE:
			this.tool = new EraseTool();
			break;
		case DOING_BALL:
			this.tool=new BrushToolShape(this.context,Shape.BALL);
			break;
		case DOING_STAR:
			this.tool=new BrushToolShape(this.context,Shape.STAR);
			break;
		case DOING_SNOWFLAKE:
			this.tool=new BrushToolShape(this.context,Shape.SNOWFLAKE);
			break;
		case DOING_INCLINE:
			this.tool=new BrushToolShape(this.context,Shape.INCLINE);
			break;
		case DOING_FILL:
			this.tool=new FillTool();
			break;
		default:
			break;
		}
	}

	/**
	 * Only kMsgRender is posted from this class.
	 */
	public enum WorkType {
		kMsgRender, kMsgPause, kMsgResume, kMsgPauseAck,
	}

	/**
	 * Paints the whole bitmap white in place without touching backupBitmap, so undo afterwards
	 * restores the state from before the last stroke, not from before the fill.
	 */
	public synchronized void fillWhite() {
		if (this.canvasBitmap != null) {
			Canvas canvas = new Canvas(this.canvasBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(new Rect(0,0,this.canvasBitmap.getWidth(),this.canvasBitmap.getHeight()), paint);
		}
	}
}
