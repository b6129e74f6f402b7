/*
 * A long press on a file list row switches the adapter into selection mode, checks the pressed
 * entry, adds it to the adapter's selected set, and refreshes the activity's buttons and the list.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListLongClickListener implements AdapterView.OnItemLongClickListener {
	public final FileListActivity activity;

	public FileListLongClickListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Selection mode is switched on and the list redrawn even when the position yields no
		// entry.
		FileListActivity.getAdapter(activity).setSelectionMode(true);
		final FileListActivity.FileAdapter.Entry entry =
				(FileListActivity.FileAdapter.Entry) FileListActivity.getAdapter(activity).getItem(position);
		if (entry != null) {
			entry.checked = true;
			FileListActivity.FileAdapter.selectedEntriesOf(FileListActivity.getAdapter(activity)).add(entry);
			activity.updateButtons();
		}
		FileListActivity.getAdapter(activity).notifyDataSetChanged();
		// Returning true consumes the event, so no click follows the long press.
		return true;
	}
}
