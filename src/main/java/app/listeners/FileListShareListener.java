/*
 * Shares the file list's selected entries: a single selection goes through shareFile with its
 * File, two or more through shareFiles with the whole set, and an empty selection shows a short
 * toast instead.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.zalbenor.picture3dmaker.FileListActivity;
import com.zalbenor.picture3dmaker.R;

import java.util.Set;

public class FileListShareListener implements View.OnClickListener {
	public final FileListActivity activity;

	public FileListShareListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final Set<FileListActivity.FileAdapter.Entry> entries = FileListActivity.getAdapter(activity).getSelectedEntries();
		if (entries.size() > 0) {
			if (entries.size() == 1) {
				activity.shareFile(entries.iterator().next().file);
			}
			else {
				activity.shareFiles(entries);
			}
		}
		else {
			Toast.makeText(activity, activity.getString(R.string.alert_no_select), Toast.LENGTH_SHORT).show();
		}
	}
}
