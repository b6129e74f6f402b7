/*
 * Shows one bitmap stretched over a view sized to 90% of the display, with close and forward icons
 * drawn in its top-right corner. The view handles its own touches: a press inside an icon's
 * rectangle calls the PreviewListener's onClose or onConfirm. The dialog does not dismiss itself,
 * so closing is left to the listener. The view's constructor builds the icon rectangles into the
 * dialog's fields, and onDraw and onTouchEvent both read them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalbenor.picture3dmaker.R;

public class ImagePreviewDialog extends Dialog {

	public final String tag = "ImageShowDialog";
	public final boolean enabled = true;

	public Context context;
	public Bitmap image;
	public Drawable closeIcon, nextIcon;
	public String title;

	public Rect closeRect;
	public Rect nextRect;

	public PreviewListener listener;

	public interface PreviewListener {
		public void onClose();

		public void onConfirm();
	}

	public ImagePreviewDialog(Context context, Bitmap img, String title,
			PreviewListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.title = title;
		image = img;
		nextIcon = context.getResources().getDrawable(R.drawable.ic_action_forward);
		closeIcon = context.getResources().getDrawable(R.drawable.ic_action_discard);
	}

	private class PreviewView extends View {

		public int width, height;

		public PreviewView(Context context, int screenWidth, int screenHeight) {
			super(context);
			this.height = screenHeight - 36;
			this.width = screenWidth;
			setMinimumHeight(this.height);
			setMinimumWidth(this.width);
			
			// Icons are 80 pixels square and 40 pixels from the top; close ends 40 pixels from the
			// right edge, and next sits 40 pixels to its left.
			closeRect = new Rect(width - 120, 40, width - 40, 120);
			nextRect = new Rect(width - 240, 40, width - 160, 120);
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The whole bitmap is stretched into the view without keeping its aspect ratio.
			Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
			Rect dst = new Rect(0, 0, width, height);

			canvas.drawBitmap(image, src, dst, paint);

			closeIcon.setBounds(closeRect);
			closeIcon.draw(canvas);
			nextIcon.setBounds(nextRect);
			nextIcon.draw(canvas);

			super.onDraw(canvas);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// the sizes are handed on directly as measure specs
			super.onMeasure(width, height);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only the press is examined, and the edges are exclusive, so a touch exactly on an
			// icon's border does nothing. Returning true keeps the rest of the gesture coming to
			// this view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getListener() != null) {
					if (event.getX() > closeRect.left && event.getX() < closeRect.right
							&& event.getY() > closeRect.top && event.getY() < closeRect.bottom) {
						getListener().onClose();
					} else if (event.getX() > nextRect.left && event.getX() < nextRect.right
							&& event.getY() > nextRect.top && event.getY() < nextRect.bottom) {
						getListener().onConfirm();
					}
				}
			}
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = this.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Width and height are each taken as 90% of the display.
		int canvasHeight = (int) (0.9f * display.getHeight());
		int canvasWidth = (int) (0.9f * display.getWidth());

		PreviewView imageShowView = new PreviewView(context, canvasWidth,
				canvasHeight);
		setContentView(imageShowView);
		setTitle(title);
	}

	private PreviewListener getListener() {
		return listener;
	}

	public void setListener(PreviewListener listener) {
		this.listener = listener;
	}
}
