/*
 * On click, asks the file list activity's adapter to delete its checked entries; the listener
 * holds only the activity.
 */
package app.listeners;

import android.view.View;

import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListDeleteListener implements View.OnClickListener {
	public final FileListActivity activity;

	public FileListDeleteListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		FileListActivity.getAdapter(activity).deleteChecked();
	}
}
