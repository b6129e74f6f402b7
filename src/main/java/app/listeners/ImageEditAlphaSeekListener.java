/*
 * Feeds the alpha seek bar into the edit screen's draw engine and shows the engine's resulting
 * alpha as text; touch start and stop need no handling.
 */
package app.listeners;

import android.widget.SeekBar;

import com.zalbenor.picture3dmaker.ImageEditActivity;

public class ImageEditAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final ImageEditActivity activity;

	public ImageEditAlphaSeekListener(final ImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Changes made before the draw engine exists are dropped; the label reads getAlpha back
		// rather than echoing progress.
		if (ImageEditActivity.getDrawEngine(activity) != null) {
			ImageEditActivity.getDrawEngine(activity).setAlpha(progress);
			ImageEditActivity.getAlphaText(activity).setText(Integer.toString(ImageEditActivity.getDrawEngine(activity).getAlpha()));
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// left blank
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// left blank
	}
}
