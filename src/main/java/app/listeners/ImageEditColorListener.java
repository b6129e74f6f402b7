/*
 * Applies a color chosen in the picker dialog to the draw engine and to both brush-size buttons,
 * which are invalidated so they repaint in the new color.
 */
package app.listeners;

import app.dialog.ColorPickerDialog;
import com.zalbenor.picture3dmaker.ImageEditActivity;

public class ImageEditColorListener implements ColorPickerDialog.OnColorListener {
	public final ImageEditActivity activity;

	public ImageEditColorListener(final ImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorSelected(final int color) {
		ImageEditActivity.getDrawEngine(activity).setColor(color);
		ImageEditActivity.getCircleSizeButton(activity).setColor(color);
		ImageEditActivity.getSquareSizeButton(activity).setColor(color);
		ImageEditActivity.getCircleSizeButton(activity).invalidate();
		ImageEditActivity.getSquareSizeButton(activity).invalidate();
	}
}
