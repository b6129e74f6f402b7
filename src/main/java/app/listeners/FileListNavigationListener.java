/*
 * Steps the image viewer dialog through the file list: each callback moves the adapter's
 * selection, decodes the newly selected file to a bitmap, shows it with flags for whether it is
 * the first or last entry, and redraws the list. onPrevious advances with selectNext and onNext
 * with selectPrevious.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.dialog.ImageViewerDialog;
import com.zalbenor.picture3dmaker.FileListActivity;

public class FileListNavigationListener implements ImageViewerDialog.NavigationListener {
	public final FileListActivity activity;

	public FileListNavigationListener(final FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrevious() {
		final FileListActivity.FileAdapter.Entry entry = FileListActivity.getAdapter(activity).selectNext();
		if (entry != null) {
			// decodeFile returns null for an unreadable or non-image file; the dialog then keeps
			// its old image while the selection and list still move.
			final Bitmap bitmap = BitmapFactory.decodeFile(entry.file.getAbsolutePath());
			if (bitmap != null) {
				FileListActivity.getPreviewDialog(activity).setImage(bitmap, FileListActivity.getAdapter(activity).isFirst(entry), FileListActivity.getAdapter(activity).isLast(entry));
			}
			FileListActivity.getAdapter(activity).notifyDataSetChanged();
		}
	}

	@Override
	public void onNext() {
		final FileListActivity.FileAdapter.Entry entry = FileListActivity.getAdapter(activity).selectPrevious();
		if (entry != null) {
			final Bitmap bitmap = BitmapFactory.decodeFile(entry.file.getAbsolutePath());
			if (bitmap != null) {
				FileListActivity.getPreviewDialog(activity).setImage(bitmap, FileListActivity.getAdapter(activity).isFirst(entry), FileListActivity.getAdapter(activity).isLast(entry));
			}
			FileListActivity.getAdapter(activity).notifyDataSetChanged();
		}
	}
}
