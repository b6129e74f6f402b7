/*
 * Keeps the main screen's draw looper pointed at the current surface holder: creation and size
 * changes set it and trigger a redraw, and destruction clears it to null.
 */
package app.listeners;

import android.view.SurfaceHolder;

import com.zalbenor.picture3dmaker.MainActivity;

public class MainSurfaceCallback implements SurfaceHolder.Callback {
	public final MainActivity activity;

	public MainSurfaceCallback(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		MainActivity.getDrawLooper(activity).setSurfaceHolder(holder);
		// A new or resized surface needs its frame drawn again, so each change is followed by a
		// redraw.
		activity.redraw();
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		MainActivity.getDrawLooper(activity).setSurfaceHolder(holder);
		activity.redraw();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		MainActivity.getDrawLooper(activity).setSurfaceHolder(null);
	}
}
