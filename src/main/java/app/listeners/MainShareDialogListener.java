/*
 * Binds a preview dialog to the bitmap it shows: confirming passes that bitmap to savePicture with
 * true, and closing dismisses the dialog.
 */
package app.listeners;

import android.graphics.Bitmap;

import app.dialog.ImagePreviewDialog;
import com.zalbenor.picture3dmaker.MainActivity;

public class MainShareDialogListener implements ImagePreviewDialog.PreviewListener {

	public final MainActivity activity;
	public final ImagePreviewDialog dialog;
	public final Bitmap bitmap;

	public MainShareDialogListener(final MainActivity activity, final ImagePreviewDialog dialog, final Bitmap bitmap) {
		this.activity = activity;
		this.dialog = dialog;
		this.bitmap = bitmap;
	}

	@Override
	public void onConfirm() {
		// Confirming does not dismiss the dialog here; only onClose does.
		activity.savePicture(true, bitmap);
	}

	@Override
	public void onClose() {
		dialog.dismiss();
	}

}
