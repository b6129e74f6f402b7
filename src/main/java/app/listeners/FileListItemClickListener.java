/*
 * Handles a tap on a file list row: it opens the tapped entry's image, flips the entry's checked
 * flag while the adapter is in selection mode, and then makes it the adapter's selected entry.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zalbenor.picture3dmaker.FileListActivity;
import com.zalbenor.picture3dmaker.R;

public class FileListItemClickListener implements AdapterView.OnItemClickListener {
	public final FileListActivity activity;

	public FileListItemClickListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final FileListActivity.FileAdapter.Entry entry =
				(FileListActivity.FileAdapter.Entry) FileListActivity.getAdapter(activity).getItem(position);
		if (entry != null) {
			activity.openImage(entry);
			if (FileListActivity.getAdapter(activity).isSelectionMode()) {
				// The row's own checkbox is set directly to match the flag; a row without that
				// checkbox keeps only the toggled flag.
				final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBoxSelect);
				entry.checked = !entry.checked;
				if (checkBox != null) {
					checkBox.setChecked(entry.checked);
				}
			}
			FileListActivity.getAdapter(activity).selectEntry(entry);
		}
	}
}
