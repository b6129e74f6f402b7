/*
 * Turns the size seek bar into the draw engine's brush size and echoes the engine's value in a
 * text label.
 */
package app.listeners;

import android.widget.SeekBar;

import com.zalbenor.picture3dmaker.ImageEditActivity;

public class ImageEditSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final ImageEditActivity activity;

	public ImageEditSizeSeekListener(final ImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (ImageEditActivity.getDrawEngine(activity) != null) {
			// Adding 1 keeps progress 0 from giving a zero brush: progress 0 gives size 1 and 9
			// gives 10; the label truncates getBrushSize to int.
			ImageEditActivity.getDrawEngine(activity).setBrushSize(progress + 1);
			ImageEditActivity.getBrushSizeText(activity).setText(Integer.toString((int) ImageEditActivity.getDrawEngine(activity).getBrushSize()));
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
