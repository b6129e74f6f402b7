/*
 * Carries one file into a message dialog's action so that, when the action fires, the main
 * activity's shareImage receives that file.
 */
package app.listeners;

import com.zalbenor.picture3dmaker.MainActivity;

import app.dialog.MessageDialog;
import java.io.File;

public class MainShareFileListener implements MessageDialog.ActionListener {

	public final MainActivity activity;
	public final File file;

	public MainShareFileListener(final MainActivity activity, final File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onAction() {
		activity.shareImage(file);
	}
}
