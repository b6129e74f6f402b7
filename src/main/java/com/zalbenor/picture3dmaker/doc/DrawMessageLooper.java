/*
 * Paints a drawing bitmap with an optional floating overlay image onto a SurfaceHolder, and can
 * return a merged copy without changing the drawing. drawFrame saves the surface frame in
 * surfaceFrame and sizes canvasBitmap to it through resizeCanvas, so setOverlay can fit and center
 * an overlay only after at least one frame has been drawn. requestRender posts the shared
 * renderMessage to the worker made by initWorker, and onRenderMessage answers with drawFrame.
 * tool, brushSize, color, alpha and backupBitmap are only set by the constructor here.
 */
package com.zalbenor.picture3dmaker.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import app.draw.worker.DrawMessageWorker;
import app.draw.worker.MessageThread;
import app.draw.tool.CurveTool;
import app.draw.tool.PaintTool;

public class DrawMessageLooper {
	public MessageThread worker;
	public LooperMessage renderMessage;
	public SurfaceHolder surfaceHolder;
	public Context context;
	public OverlayImage overlay;
	/**
	 * Null until the first drawFrame; while null, setOverlay leaves the overlay at scale 1 and
	 * offset (0, 0).
	 */
	public Rect surfaceFrame;
	public PaintTool tool;

	public DrawLooperListener listener;
	public Bitmap canvasBitmap;
	public Bitmap backupBitmap;
	public int brushSize;

	public int color;
	public int alpha;

	public class LooperMessage extends MessageThread.Payload {
		public boolean dirty;
		public long timestamp;

		public LooperMessage() {
			dirty = false;
			timestamp = 0;
		}
	}

	public interface DrawLooperListener {
	};

	public static class OverlayImage {
		public Bitmap image;
		public double scale;
		public float offsetX;
		public float offsetY;

		public OverlayImage(Bitmap image) {
			super();
			this.image = null;
			this.scale = 1.0f;
			this.offsetX = 0;
			this.offsetY = 0;
			this.image = image;
		}

		public Bitmap getImage() {
			return image;
		}

		public void setImage(Bitmap image) {
			this.image = image;
		}

		public double getScale() {
			return scale;
		}

		public float getOffsetX() {
			return offsetX;
		}

		public float getOffsetY() {
			return offsetY;
		}

	}
	
	public DrawMessageLooper(Context context) {
		super();
		this.surfaceHolder = null;
		this.worker = null;
		this.renderMessage = new LooperMessage();
		this.context = null;
		this.listener = null;
		this.canvasBitmap = null;
		this.backupBitmap = null;
		this.brushSize = 1;
		this.color = Color.BLACK;
		this.alpha = 255;
		this.overlay = null;
		this.surfaceFrame = null;
		this.tool = new CurveTool();

		this.context = context;
	}

	/**
	 * Skips the frame when lockCanvas returns null; otherwise it clears to white, draws the
	 * canvas, then draws the overlay on top.
	 */
	public synchronized void drawFrame() {
		if (this.surfaceHolder != null) {
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// Saved so that setOverlay can later fit and center against the latest surface
				// size.
				this.surfaceFrame = surfaceHolder.getSurfaceFrame();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				// adjust canvas size.
				this.resizeCanvas(this.surfaceFrame, paint);
				// clear frame.
				canvas.drawRect(this.surfaceFrame, paint);

				if (this.canvasBitmap != null) {
					canvas.drawBitmap(this.canvasBitmap, this.surfaceFrame.left,
							this.surfaceFrame.top, paint);
				}
				if (this.overlay != null) {
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(
							this.overlay.getImage(),
							(int) (this.overlay.getImage().getWidth() * this.overlay
									.getScale()),
							(int) (this.overlay.getImage().getHeight() * this.overlay
									.getScale()), false);
					canvas.drawBitmap(scaleBitmap,
							this.overlay.getOffsetX(),
							this.overlay.getOffsetY(), paint);
				}

				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Example with a 1080x1920 frame and a 2160x1440 overlay: scaleX is 0.5 and scaleY about 1.33,
	 * so adjust2Fit picks 0.5, giving 1080x720 centered at (0, 600). Without adjust2Fit the scale
	 * stays 1 and the offsets go negative, here (-540, 240).
	 */
	public void setOverlay(Bitmap overlay, boolean adjust2Fit) {
		if (overlay != null && this.canvasBitmap != null) {
			this.overlay = new OverlayImage(overlay);
			if (this.surfaceFrame != null) {
				boolean doFit = (overlay.getWidth() > this.surfaceFrame
						.width() || overlay.getHeight() > this.surfaceFrame
						.height());
				// adjust to fit screen.
				if (doFit) {
					double scaleX = (double) this.surfaceFrame.width()
							/ overlay.getWidth();
					double scaleY = (double) this.surfaceFrame.height()
							/ overlay.getHeight();
					// Using the smaller ratio makes the whole image fit; an overlay no larger than
					// the frame is never scaled up.
					double scale = adjust2Fit ? Math.min(scaleX, scaleY) : 1;
					this.overlay.scale = scale;
				}
				// frame.width() / 2 is integer division, so an odd frame width loses half a pixel
				// before centering.
				int offsetX = (int) (this.surfaceFrame.width() / 2 - overlay
						.getWidth() * this.overlay.getScale() / 2);
				int offsetY = (int) (this.surfaceFrame.height() / 2 - overlay
						.getHeight() * this.overlay.getScale() / 2);
				this.overlay.offsetX = offsetX;
				this.overlay.offsetY = offsetY;

			}
		} else {
			this.overlay = null;
		}
	}

	/**
	 * On a size change the old pixels keep the top-left position; growing leaves the new area
	 * transparent, because only the first creation is filled with paint, and shrinking crops the
	 * right and bottom.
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
			backupCanvas.drawBitmap(this.canvasBitmap, 0, 0,
					paint);
			// resize bitmap canvas.
			this.canvasBitmap = bitmap;
		}
	}

	public synchronized void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	public void onRenderMessage(LooperMessage message, MessageThread thread) {
		this.drawFrame();
	}

	/**
	 * Returns a new bitmap with the scaled overlay merged at its offset, leaving canvasBitmap and
	 * the overlay unchanged; returns null when either is missing.
	 */
	public Bitmap composite() {
		if (this.overlay != null && this.canvasBitmap != null) {

			Bitmap newBitmap = Bitmap.createBitmap(this.canvasBitmap);
			Canvas canvas = new Canvas(newBitmap);
			Paint paint = new Paint();

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.overlay
					.getImage(),
					(int) (this.overlay.getImage().getWidth() * this.overlay
							.getScale()),
					(int) (this.overlay.getImage().getHeight() * this.overlay
							.getScale()), false);
			canvas.drawBitmap(scaledBitmap, this.overlay.getOffsetX(),
					this.overlay.getOffsetY(), paint);

			return newBitmap;
		}
		return null;
	}

	public OverlayImage getOverlay() {
		return this.overlay;
	}

	/**
	 * 初始画布基础工作线程
	 * */
	public void initWorker() throws InterruptedException {
		// Creates the worker only once; later calls keep the existing one.
		if (this.worker == null) {
			this.worker = new DrawMessageWorker(this);
		}
	}

	/**
	 * 请求渲染一个帧。
	 * */
	public void requestRender() throws InterruptedException {
		if (this.worker != null) {
			// The message id is the enum ordinal, so reordering WorkType changes the id that is
			// posted.
			this.worker.postMessage(WorkType.kMsgRender.ordinal(),
					this.renderMessage, false);
		}
	}

	public enum WorkType {
		kMsgRender, kMsgPause, kMsgResume, kMsgPauseAck,
	}

}
