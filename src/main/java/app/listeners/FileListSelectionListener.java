/*
 * Mirrors item selection onto the file list: the selected row's image is opened and the entry
 * becomes the adapter's selected entry, the same two steps a tap performs but without toggling any
 * checkbox.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListSelectionListener implements AdapterView.OnItemSelectedListener {
	public final FileListActivity activity;

	public FileListSelectionListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
	                           final int position, final long id) {
		final FileListActivity.FileAdapter.Entry entry =
				(FileListActivity.FileAdapter.Entry) FileListActivity.getAdapter(activity).getItem(position);
		if (entry != null) {
			activity.openImage(entry);
			FileListActivity.getAdapter(activity).selectEntry(entry);
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// nothing
	}
}
