/*
 * Keeps the edit screen's draw engine attached to the current drawing surface: creation and size
 * changes hand it the holder and request a render, while destruction detaches it.
 */
package app.listeners;

import android.view.SurfaceHolder;

import com.zalbenor.picture3dmaker.ImageEditActivity;

public class ImageEditSurfaceCallback implements SurfaceHolder.Callback {
	public final ImageEditActivity activity;

	public ImageEditSurfaceCallback(final ImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		ImageEditActivity.getDrawEngine(activity).setSurfaceHolder(holder);
		activity.requestRenderSafely();
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		ImageEditActivity.getDrawEngine(activity).setSurfaceHolder(holder);
		activity.requestRenderSafely();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Passing null leaves the engine without a holder once the surface is gone.
		ImageEditActivity.getDrawEngine(activity).setSurfaceHolder(null);
	}
}
