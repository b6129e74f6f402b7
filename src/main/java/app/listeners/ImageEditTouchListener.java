/*
 * Routes touches on the edit canvas two ways. With an overlay image, one finger drags it and two
 * fingers pinch-zoom it about their midpoint, with the last* fields holding the previous event,
 * and every event is consumed. Without an overlay, down, move and up go to the draw engine and the
 * canvas is refreshed after each.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zalbenor.picture3dmaker.ImageEditActivity;
import com.zalbenor.picture3dmaker.doc.DrawEngine;

public class ImageEditTouchListener implements View.OnTouchListener {
	public final ImageEditActivity activity;
	/**
	 * -1 means no drag anchor; a one-finger move only drags once lastX >= 0.
	 */
	public float lastX = -1f;
	public float lastY = -1f;

	public double lastSpan = -1f;
	public ImageEditActivity.Point lastMidpoint;

	public ImageEditTouchListener(final ImageEditActivity activity) {
		this.activity = activity;
		this.lastX = -1f;
		this.lastY = -1f;
		this.lastSpan = -1;
		this.lastMidpoint = null;
	}

	/**
	 * Both helpers read pointer indexes 0 and 1, so the event needs two pointers: (100,200) and
	 * (300,400) give midpoint (200,300).
	 */
	public final ImageEditActivity.Point midpoint(final MotionEvent event) {
		final float x = (event.getX(0) + event.getX(1)) / 2f;
		final float y = (event.getY(0) + event.getY(1)) / 2f;
		return new ImageEditActivity.Point(x, y);
	}

	public final double spacing(final MotionEvent event) {
		// ...compute the euclidean distance between the two fingers
		final float x = Math.abs(event.getX(0) - event.getX(1));
		final float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt((x * x) + (y * y));
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		final DrawEngine.OverlayImage overlay = ImageEditActivity.getDrawEngine(activity).getOverlay();
		if (overlay != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN: {
					// Only the second finger starts a pinch; any other extra finger re-anchors the
					// drag at the primary pointer.
					if (event.getPointerCount() == 2) {
						lastSpan = spacing(event);
						lastMidpoint = midpoint(event);
						return true;
					}
					lastX = event.getX();
					lastY = event.getY();
					return true;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					// The count still includes the lifting finger, so 2 means one remains;
					// clearing the anchor makes the next move restart from it instead of jumping.
					if (event.getPointerCount() == 2) {
						lastX = -1f;
						lastY = -1f;
						lastSpan = -1f;
					}
					return true;
				}
				case MotionEvent.ACTION_DOWN: {
					lastX = event.getX();
					lastY = event.getY();
					return true;
				}
				case MotionEvent.ACTION_UP: {
					lastX = -1f;
					lastY = -1f;
					lastSpan = -1f;
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					if (event.getPointerCount() == 1) {
						if (lastX >= 0) {
							final float x = event.getX();
							final float y = event.getY();
							overlay.setOffsetX(overlay.getOffsetX() + (x - lastX));
							overlay.setOffsetY(overlay.getOffsetY() + (y - lastY));
							lastX = x;
							lastY = y;
							activity.requestRenderSafely();
						}
						else {
							// no drag start yet: remember this point as the start
							lastX = event.getX();
							lastY = event.getY();
						}
					}
					else if (event.getPointerCount() == 2) {
						final double span = spacing(event);
						// Zoom is the new-to-old finger distance ratio, 150 px after 100 px giving
						// 1.5. The offset is expressed in image units from the old midpoint,
						// rescaled, and re-placed from the new midpoint, so the image point under
						// the fingers follows them.
						final double zoom = span / lastSpan;
						final ImageEditActivity.Point midpoint = midpoint(event);
						final double offsetX = (overlay.getOffsetX() - lastMidpoint.getX()) / overlay.getScale();
						final double offsetY = (overlay.getOffsetY() - lastMidpoint.getY()) / overlay.getScale();
						overlay.setScale(overlay.getScale() * zoom);
						overlay.setOffsetX((float)(offsetX * overlay.getScale() + midpoint.getX()));
						overlay.setOffsetY((float)(offsetY * overlay.getScale() + midpoint.getY()));
						lastSpan = span;
						lastMidpoint = midpoint;
						activity.requestRenderSafely();
					}
					return true;
				}
				case MotionEvent.ACTION_CANCEL: {
					return true;
				}
				default: {
					return true;
				}
			}
		}
		else {
			// getAction is not masked here, so secondary-finger events reach default and return
			// false without a refresh.
			boolean result = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					result = ImageEditActivity.getDrawEngine(activity).onTouchDown(event);
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					result = ImageEditActivity.getDrawEngine(activity).onTouchUp(event);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					result = ImageEditActivity.getDrawEngine(activity).onTouchMove(event);
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
				default: {
					return false;
				}
			}
			activity.refreshCanvas();
			return result;
		}
	}
}
