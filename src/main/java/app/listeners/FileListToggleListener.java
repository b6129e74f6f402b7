/*
 * Acts as a select-all toggle: each click flips the button's selected state, passes that new state
 * to the adapter's selectAll, and refreshes the activity's buttons.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListToggleListener implements View.OnClickListener {
	public final FileListActivity activity;

	public FileListToggleListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final Button button = activity.selectAllButton;
		button.setSelected(!button.isSelected());
		FileListActivity.getAdapter(activity).selectAll(activity.selectAllButton.isSelected());
		activity.updateButtons();
	}
}
