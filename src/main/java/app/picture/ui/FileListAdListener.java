package app.picture.ui;

import com.google.android.gms.ads.AdListener;
import com.zalbenor.picture3dmaker.FileListActivity;

/**
 * Banner listener of the file list; the banner needs no reaction to its events.
 */
public class FileListAdListener extends AdListener {
    public final FileListActivity activity;

    /**
     * Nothing is overridden, so every ad event falls to AdListener's empty defaults.
     */
    public FileListAdListener(final FileListActivity activity) {
        this.activity = activity;
    }
}
