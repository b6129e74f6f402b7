/*
 * Drives the saved-pictures list against three small JPEGs whose modification times set their
 * order. The tests cover opening a row in the viewer and stepping or swiping through it, an
 * unreadable file giving a toast, long-press selection feeding the share and delete buttons, and
 * the toolbar's up arrow. The @Before method writes the files before any activity exists, and each
 * test builds its own activity, so the list reads the folder as it stands at that moment. The
 * tests read the activity's adapter, entries and previewDialog fields directly.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.ImageViewerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    /**
     * Indexed by file number, so a is red, b green and c blue, and the colour of a viewer pixel
     * tells which file is shown.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private File folder;
    private FileListActivity list;
    private GridView grid;

    /** Saves a.jpg (red, oldest), b.jpg (green, newest) and c.jpg (blue) in picture_3d. */
    @Before
    public void savePictures() throws Exception {
        SurfaceFrame.grantStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "picture_3d");
        folder.mkdirs();
        // Milliseconds since the epoch: b is 300000 ms after a and c is 200000 ms after a, so
        // newest first gives b, c, a.
        long[] times = {1000000000000L, 1000000300000L, 1000000200000L};
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(folder, (char) ('a' + i) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The time is set only after the stream is closed, because writing the file stamps it
            // with the current time.
            file.setLastModified(times[i]);
        }
    }

    private void open() {
        // The activity is built only when a test calls this, so a file that a test adds beforehand
        // is listed too.
        list = Robolectric.buildActivity(FileListActivity.class).setup().get();
        grid = list.findViewById(R.id.gridViewFiles);
    }

    private View row(int position) {
        // A fresh row view that the adapter builds for that position, separate from the grid's own
        // children.
        return list.adapter.getView(position, null, grid);
    }

    /** A finger held on the row until the long press fires, then lifted. */
    private void longPress(int position) {
        // Idling first runs the pending layout, so getChildAt returns a row that has real bounds.
        shadowOf(Looper.getMainLooper()).idle();
        View child = grid.getChildAt(position);
        // The row's centre is in grid coordinates, because the events are dispatched to the grid
        // itself.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper past the long-press timeout lets the grid's pending
        // long-press check run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // It keeps the down time of the press, so this up event ends the same gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndTheViewerMovesThroughThem() {
        open();
        // Once laid out, the grid takes the height the adapter set and shows a row per file.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getLayoutParams().height, grid.getHeight());
        assertEquals(3, grid.getChildCount());
        View first = row(0);
        assertEquals("b.jpg", ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
        // The date is formatted through the activity's own format, so the check holds for whatever
        // pattern and locale that format uses.
        assertEquals(FileListActivity.getDateFormat().format(new Date(1000000300000L)),
                ((TextView) first.findViewById(R.id.textViewDetail)).getText().toString());
        assertEquals("c.jpg", list.adapter.entries[1].file.getName());
        assertEquals("a.jpg", list.adapter.entries[2].file.getName());

        // Position 1 is c.jpg, the middle file, so the viewer opens with both arrows shown.
        grid.performItemClick(row(1), 1, 1);
        ImageViewerDialog viewer = list.previewDialog;
        assertTrue(viewer.isShowing());
        // Pixel (5, 5) lies inside the 20 by 20 picture, so its colour tells which file is shown.
        SurfaceFrame.assertColor(Color.BLUE, viewer.image.getPixel(5, 5));
        assertEquals(View.VISIBLE, viewer.prevButton.getVisibility());
        assertEquals(View.VISIBLE, viewer.nextButton.getVisibility());

        // Back from c to b, the newest, where the back arrow is hidden.
        viewer.prevButton.performClick();
        SurfaceFrame.assertColor(Color.GREEN, viewer.image.getPixel(5, 5));
        assertEquals(View.GONE, viewer.prevButton.getVisibility());
        viewer.nextButton.performClick();
        SurfaceFrame.assertColor(Color.BLUE, viewer.image.getPixel(5, 5));

        // A swipe to the left moves on, like the forward button.
        long now = SystemClock.uptimeMillis();
        View image = (View) viewer.imageView;
        // The finger goes from x 150 to x 50 at the same height within 20 ms.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        SurfaceFrame.assertColor(Color.RED, viewer.image.getPixel(5, 5));
        assertEquals(View.GONE, viewer.nextButton.getVisibility());
        // entries[2] is a.jpg, the file now shown in the viewer, and its highlighted flag is set.
        assertTrue(list.adapter.entries[2].highlighted);
    }

    @Test
    public void aFileThatIsNoPictureGivesTheErrorToast() throws Exception {
        File notes = new File(folder, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        // A time older than all three pictures puts notes.txt last, at position 3.
        notes.setLastModified(999000000000L);
        open();

        grid.performItemClick(row(3), 3, 3);

        assertFalse(list.previewDialog.isShowing());
        assertEquals(list.getString(R.string.activity_file_list_error_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSelectedFilesOrAsksForOne() {
        open();
        View share = list.findViewById(R.id.buttonShare);
        // While nothing is selected the button is disabled, yet performClick still runs its
        // handler, which answers with the no-selection toast.
        assertFalse(share.isEnabled());
        share.performClick();
        assertEquals(list.getString(R.string.alert_no_select), ShadowToast.getTextOfLatestToast());

        // Row 0 is b.jpg, so the long press enters selection mode and checks that row.
        longPress(0);
        assertTrue(list.adapter.isSelectionMode());
        // The long press is the whole gesture: no click opens the picture after it.
        assertFalse(list.previewDialog.isShowing());
        assertTrue(list.adapter.entries[0].checked);
        assertTrue(share.isEnabled());
        share.performClick();
        // The started activity is a chooser, and the share intent it wraps sits in EXTRA_INTENT.
        Intent one = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        // Files are shared as content URIs under the app's provider authority, not as file paths.
        assertEquals("com.zalbenor.picture3dmaker.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/picture_3d/b.jpg"));

        ((CheckBox) row(2).findViewById(R.id.checkBoxSelect)).setChecked(true);
        share.performClick();
        Intent several = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheFolder() {
        open();
        // A long press on any row enters selection mode; position 1 is used here.
        longPress(1);

        list.findViewById(R.id.buttonSelectAll).performClick();
        for (FileListActivity.FileAdapter.Entry entry : list.adapter.entries) {
            assertTrue(entry.checked);
        }
        assertEquals(3, list.adapter.getSelectedEntries().size());
        assertTrue(list.findViewById(R.id.buttonShare).isEnabled());
        assertTrue(list.findViewById(R.id.buttonDelete).isEnabled());

        list.findViewById(R.id.buttonDelete).performClick();
        // Deleting removes the files from disk as well as from the adapter, and with nothing left
        // to select the delete button becomes disabled again.
        assertEquals(0, folder.list().length);
        assertEquals(0, list.adapter.getCount());
        assertFalse(list.findViewById(R.id.buttonDelete).isEnabled());
    }

    @Test
    public void upArrowClosesTheList() {
        open();
        Toolbar toolbar = list.findViewById(R.id.toolbarMain);
        // The up arrow is found by type, so each ImageButton child of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(list.isFinishing());
    }
}
