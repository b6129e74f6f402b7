/*
 * Returns the picked background to the screen that started selection: the tapped item's path goes
 * back as the "path" extra with RESULT_OK, and the screen closes.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.backdrop.BackgroundAdapter;
import com.zalbenor.picture3dmaker.BackgroundSelectActivity;

public class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
	public final BackgroundSelectActivity activity;

	public BackgroundItemClickListener(final BackgroundSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The cast expects every item in the activity's adapter to be a BackgroundItem.
		final BackgroundAdapter.BackgroundItem item = (BackgroundAdapter.BackgroundItem) activity.adapter.getItem(position);
		final String path = item.getPath();
		final Intent intent = new Intent();
		intent.putExtra("path", path);
		// The result must be set before finish() for the caller to receive it.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
