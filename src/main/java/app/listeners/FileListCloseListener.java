/*
 * Closes the file list screen when the attached view is clicked; the activity reference is its
 * only state.
 */
package app.listeners;

import android.view.View;

import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListCloseListener implements View.OnClickListener {
	public final FileListActivity activity;

	public FileListCloseListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
