package com.zalbenor.picture3dmaker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The media app's part of a pick: a provider that resolves a picked content URI to the file in
 * its "_data" column, and the RESULT_OK answer that carries that URI.
 */
public class Gallery extends ContentProvider {
    /**
     * Answers the activity's pending pick with a JPEG of the bitmap, tagged with orientation; with
     * no bitmap, with a file that is not there.
     */
    public static void pick(Activity activity, Bitmap picture, int orientation) throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        // nanoTime keeps each picked file name distinct within a run.
        File file = new File(Environment.getExternalStorageDirectory(), "picked" + System.nanoTime() + ".jpg");
        if (picture != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The orientation is written into the saved JPEG's EXIF data, so the picked file
            // carries that tag.
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        }
        // The pending pick is the latest activity started, so the activity must have just launched
        // the pick.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        // The file path travels in a query parameter, which query returns as the _data column.
        Uri uri = pick.getData().buildUpon().appendPath("1").appendQueryParameter("file", file.getAbsolutePath()).build();
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Returns one row whatever the projection, selection or order, holding only the picked
        // file's path.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        cursor.addRow(new Object[]{uri.getQueryParameter("file")});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
