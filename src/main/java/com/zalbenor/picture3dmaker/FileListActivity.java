/*
 * Lists the files of a picture_3d folder on external storage in a grid, lets the user preview,
 * multi-select, share and delete them, and shows a banner ad. FileAdapter owns the rows: each
 * Entry pairs a File with a checked flag for multi-selection and a highlighted flag for the
 * previewed file, and the adapter's selectedEntries set tracks the checked ones. Row and checkbox
 * listeners write into that shared state and call back into the activity, whose updateButtons
 * enables share and delete only while the set is non-empty. onCreate must build the adapter and
 * load the button icons before its first updateButtons call.
 */
package com.zalbenor.picture3dmaker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.dialog.ImageViewerDialog;
import app.listeners.FileDateComparator;
import app.picture.ui.FileListAdListener;
import app.listeners.FileListCloseListener;
import app.listeners.FileListDeleteListener;
import app.listeners.FileListItemClickListener;
import app.listeners.FileListLongClickListener;
import app.listeners.FileListNavigationListener;
import app.listeners.FileListSelectionListener;
import app.listeners.FileListShareListener;
import app.listeners.FileListToggleListener;
import app.listeners.MediaScanNoOpListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FileListActivity extends AppCompatActivity {
    /**
     * Shared by every row to format a file's last-modified time, with 24-hour hours.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Orders the folder listing in loadDirectory before entries are built, so row positions follow
     * this comparator.
     */
    public static Comparator<File> fileComparator = new FileDateComparator();

    public GridView gridView = null;
    public AdView adView = null;
    public FileAdapter adapter = null;
    public Button shareButton = null;
    public Button selectAllButton = null;
    public Button deleteButton = null;
    public Drawable shareIcon = null;
    public Drawable deleteIcon = null;
    public Drawable shareDisabledIcon = null;
    public Drawable deleteDisabledIcon = null;
    public ImageViewerDialog previewDialog = null;

    public static FileAdapter getAdapter(FileListActivity activity) {
        return activity.adapter;
    }
    public static ImageViewerDialog getPreviewDialog(FileListActivity activity) {
        return activity.previewDialog;
    }
    public static Comparator getComparator() {
        return fileComparator;
    }

    /**
     * Asks the platform to rescan media after a file change. From KitKat on it scans the storage
     * root and then the given file through MediaScannerConnection; on older versions it broadcasts
     * ACTION_MEDIA_MOUNTED for the storage root, and the file argument goes unused.
     */
    static public void notifyMediaScanner(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScanNoOpListener());
        }
        else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
        }
    }

    static public SimpleDateFormat getDateFormat()
    {
        return dateFormat;
    }

    /**
     * Converts density-independent pixels against the 160 dpi baseline, truncating toward zero;
     * e.g. 20 dp on a 480 dpi screen gives 20 * 480 / 160 = 60 px.
     */
    public int dpToPx(double dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int)(dp * displayMetrics.densityDpi / 160d);
    }

    /**
     * Backs the file grid: loadDirectory rebuilds entries from disk, selectionMode decides whether
     * row checkboxes show, and selectedEntry is the single highlighted row that previous/next
     * navigation moves from.
     */
    static public class FileAdapter extends BaseAdapter {
        /**
         * Entry does not override equals or hashCode, so selectedEntries and the == checks below
         * compare by object identity; after a reload, a fresh Entry for the same file counts as a
         * different element.
         */
        static public class Entry {
            public File file = null;
            public boolean checked = false;
            public boolean highlighted = false;
        }
        /**
         * Stored as the row view's tag so a recycled row reuses its looked-up child views instead
         * of searching for them again.
         */
        static class ViewHolder {
            public TextView nameView;
            public TextView detailView;
            public CheckBox checkBox;
            public Entry entry;
        }

        public Context context = null;
        public String directory = null;
        public GridView gridView = null;

        public FileListActivity activity = null;
        public Entry entries[] = new Entry[0];
        public Entry selectedEntry = null;
        public boolean selectionMode = false;
        /**
         * Filled by CheckChangeListener and selectAll and emptied by selectAll,
         * CheckChangeListener and deleteChecked; updateButtons reads only its size.
         */
        public Set<Entry> selectedEntries = new HashSet<>();

        /**
         * The context must be the FileListActivity itself because it is cast for button updates
         * and listeners. The grid view must already be found, since loadDirectory resizes it
         * during construction.
         */
        public FileAdapter(Context context, String directory, GridView gridView) {
            this.context = context;
            this.directory = directory;
            this.gridView = gridView;
            this.activity = (FileListActivity)context;
            this.loadDirectory(directory);
        }

        public static Set selectedEntriesOf(FileAdapter adapter) {
            return adapter.selectedEntries;
        }

        /**
         * Deletes the file of every checked entry, drops each from the selected set and requests a
         * media rescan for it. It then reloads the folder so the removed files leave entries,
         * refreshes the share/delete buttons and redraws the grid.
         */
        public void deleteChecked() {
            for (Entry entry: this.entries) {
                if (entry.checked) {
                    entry.file.delete();
                    this.selectedEntries.remove(entry);
                    FileListActivity.notifyMediaScanner(this.context, entry.file);
                }
            }

            this.loadDirectory(this.directory);
            this.activity.updateButtons();
            this.notifyDataSetChanged();
        }

        public void loadDirectory(String directory) {
            this.directory = directory;

            File f = new File(directory);
            File files[] = f.listFiles();
            // listFiles() returns null when the folder is missing or unreadable
            if (files == null) {
                files = new File[0];
            }
            // Sorting before building entries fixes the row order that isFirst, isLast, selectNext
            // and selectPrevious rely on.
            Arrays.sort(files, FileListActivity.getComparator());

            this.entries = new Entry[files.length];
            for (int i = 0; i < files.length; i++) {
                this.entries[i] = new Entry();
                this.entries[i].file = files[i];
            }

            // Builds every row fresh (convertView null), measures it with unspecified constraints
            // and sums the heights. The grid height is set to that sum plus one pixel per gap
            // between rows; e.g. three 100 px rows give 300 + 2 = 302 px.
            int totalHeight = 0;
            for (int i = 0; i < this.getCount(); i++) {
                View listItem = this.getView(i, null, this.gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = this.gridView.getLayoutParams();
            params.height = totalHeight + (this.getCount() - 1);
            this.gridView.setLayoutParams(params);
        }

        /**
         * Ticks or clears every entry. The set is cleared first, so checking all leaves it holding
         * every entry and clearing all leaves it empty. Selection mode is switched on in both
         * cases so the checkboxes show, and notifyDataSetChanged redraws them; the activity's
         * buttons are not touched here.
         */
        public void selectAll(boolean check) {
            this.selectedEntries.clear();

            if (check) {
                for (Entry entry : this.entries) {
                    entry.checked = check;
                    this.selectedEntries.add(entry);
                }
            }
            else {
                for (Entry entry : this.entries) {
                    entry.checked = check;
                }
            }

            this.selectionMode = true;

            this.notifyDataSetChanged();
        }

        /**
         * Identity comparison against the ends of the sorted array; both methods return false on
         * an empty list.
         */
        public boolean isFirst(Entry entry) {
            return this.entries.length > 0 && entry == this.entries[0];
        }
        public boolean isLast(Entry entry) {
            return this.entries.length > 0 && entry == this.entries[this.entries.length - 1];
        }

        public Set<Entry> getSelectedEntries() { return this.selectedEntries; }
        public void setSelectionMode(boolean sw) { this.selectionMode = sw; }
        public boolean isSelectionMode() { return this.selectionMode; }

        /**
         * Moves the highlight: the old entry loses it, the new one gains it, and null clears it.
         * Picking the entry already selected changes nothing and skips the redraw.
         */
        public void selectEntry(Entry entry) {
            if (this.selectedEntry != entry) {
                if (this.selectedEntry != null) {
                    this.selectedEntry.highlighted = false;
                }

                this.selectedEntry = entry;
                if (this.selectedEntry != null) {
                    this.selectedEntry.highlighted = true;
                }

                this.notifyDataSetChanged();
            }
        }

        /**
         * Finds the current entry by identity and moves the highlight one step later, returning
         * the new entry. It returns null and leaves the highlight as it is when nothing is
         * selected, when the selected entry is last, or when it is no longer in entries, e.g.
         * after a reload.
         */
        public Entry selectNext() {
            for (int i = 0; i < this.entries.length; i++) {
                if (this.entries[i] == this.selectedEntry && i < this.entries.length - 1) {
                    this.selectedEntry.highlighted = false;
                    this.selectedEntry = this.entries[i + 1];
                    this.selectedEntry.highlighted = true;

                    return this.selectedEntry;
                }
            }
            return null;
        }

        /**
         * Mirror of selectNext one step earlier; returns null when nothing is selected, the
         * selected entry is first, or it is no longer in entries.
         */
        public Entry selectPrevious() {
            for (int i = 0; i < this.entries.length; i++) {
                if (this.entries[i] == this.selectedEntry && i > 0) {
                    this.selectedEntry.highlighted = false;
                    this.selectedEntry = this.entries[i - 1];
                    this.selectedEntry.highlighted = true;

                    return this.selectedEntry;
                }
            }
            return null;
        }

        public int getCount() {
            if (this.entries == null) {
                return 0;
            }
            return this.entries.length;
        }
        /**
         * Returns null before entries exist or for a negative position.
         */
        public Object getItem(int position) {
            if (this.entries == null) {
                return null;
            }
            else if (position < 0) {
                return null;
            }
            return this.entries[position];
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its children in a ViewHolder only when no recycled view is
         * passed. Text, colour, checkbox and listeners are rebound on every call, so a recycled
         * row shows the entry at its new position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.nameView = (TextView) convertView.findViewById(R.id.textViewName);
                holder.detailView = (TextView) convertView.findViewById(R.id.textViewDetail);
                holder.entry = this.entries[position];

                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                holder.checkBox.setOnCheckedChangeListener(null);

                convertView.setTag(holder);
                holder.checkBox.setTag(holder.entry);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(this.entries[position].file.getName());
            // Folders show a fixed label instead of a timestamp.
            if (this.entries[position].file.isDirectory()) {
                String folderText = this.context.getString(R.string.activity_file_list_folder);
                holder.detailView.setText(folderText);
            } else {
                Date lastModified = new Date(this.entries[position].file.lastModified());
                holder.detailView.setText(FileListActivity.getDateFormat().format(lastModified));
            }

            if (this.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Detaching the old listener before setChecked stops a recycled row's previous
            // CheckChangeListener from firing. Otherwise it would copy this row's checkbox state
            // into another Entry and into the shared set.
            holder.checkBox.setOnCheckedChangeListener(null);

            // The highlighted (previewed) entry is drawn in colorNormal; every other entry uses
            // colorDisabled.
            int resId = 0;
            if (this.entries[position].highlighted) {
                resId = R.color.colorNormal;
            } else {
                resId = R.color.colorDisabled;
            }
            holder.nameView.setTextColor(this.context.getResources().getColor(resId));
            holder.detailView.setTextColor(this.context.getResources().getColor(resId));

            holder.checkBox.setChecked(this.entries[position].checked);
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this.activity,
                    this.selectedEntries, this.entries[position]));

            convertView.setOnClickListener(new ItemClickListener(this.activity, this.entries[position]));

            return convertView;
        }
    }

    /**
     * Opens the tapped entry in the preview dialog, then makes it the highlighted entry so
     * next/previous navigation starts from it. The highlight moves even when the file fails to
     * decode.
     */
    public static class ItemClickListener implements View.OnClickListener {
        public FileAdapter.Entry entry = null;
        public FileListActivity activity = null;

        public ItemClickListener(FileListActivity activity, FileAdapter.Entry entry) {
            this.activity = activity;
            this.entry = entry;
        }

        public void onClick(View view) {
            this.activity.openImage(this.entry);
            FileListActivity.getAdapter(this.activity).selectEntry(this.entry);
        }
    }

    /**
     * Keeps one row's Entry.checked and the shared selected set in step with its checkbox, then
     * refreshes share/delete availability. getView passes the adapter's own selectedEntries
     * instance as the set.
     */
    public static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        public FileAdapter.Entry entry = null;
        public FileListActivity activity = null;
        public Set<FileAdapter.Entry> selectedSet = null;

        public CheckChangeListener(FileListActivity activity, Set<FileAdapter.Entry> selectedSet, FileAdapter.Entry entry) {
            this.activity = activity;
            this.selectedSet = selectedSet;
            this.entry = entry;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.entry.checked = isChecked;
            if (isChecked) {
                this.selectedSet.add(this.entry);
            }
            else {
                this.selectedSet.remove(this.entry);
            }
            this.activity.updateButtons();
        }
    }

    /**
     * Decodes the whole file into a Bitmap. decodeFile returns null for folders and for unreadable
     * or non-image files, and that case shows an error toast instead of the dialog. isFirst and
     * isLast tell the dialog whether the entry sits at either end of the list.
     */
    public void openImage(FileAdapter.Entry entry) {
        Bitmap bitmap = BitmapFactory.decodeFile(entry.file.getAbsolutePath());
        if (bitmap != null) {
            this.previewDialog.setImage(bitmap, this.adapter.isFirst(entry), this.adapter.isLast(entry));
            this.previewDialog.show();
        }
        else {
            String errorText = this.getString(R.string.activity_file_list_error_open);
            Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(File file) {
        Intent intent = new Intent();
        Uri streamUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            streamUri = FileProvider.getUriForFile(this, "com.zalbenor.picture3dmaker.provider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            streamUri = Uri.fromFile(file);
        }

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, streamUri);
        intent.setType("image/*");

        String dialogTitle = this.getString(R.string.activity_file_list_share_chooser_title);
        startActivity(Intent.createChooser(intent, dialogTitle));
    }

    /**
     * Same URI choice as shareFile, for several files at once through ACTION_SEND_MULTIPLE. The
     * list follows the set's iteration order, which a HashSet does not define.
     */
    public void shareFiles(Set<FileAdapter.Entry> entries) {
        ArrayList<Uri> files = new ArrayList<>();
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (FileAdapter.Entry entry: entries) {
                files.add(FileProvider.getUriForFile(this, "com.zalbenor.picture3dmaker.provider", entry.file));
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            for (FileAdapter.Entry entry: entries) {
                files.add(Uri.fromFile(entry.file));
            }
        }

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.setType("image/*");

        String dialogTitle = this.getString(R.string.activity_file_list_share_chooser_title);
        startActivity(Intent.createChooser(intent, dialogTitle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 横画面を許可
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // ウィジットをツールバーに変更
        setContentView(R.layout.activity_file_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new FileListCloseListener(this));

        // Lists a picture_3d folder at the external storage root; if it is missing or unreadable,
        // the adapter shows an empty grid.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture_3d";
        File directory = new File(path);

        // ファイルリスト初期化
        this.gridView = (GridView)findViewById(R.id.gridViewFiles);
        // The constructor reads the directory and resizes gridView, so gridView must be found
        // before this line.
        this.adapter = new FileAdapter(FileListActivity.this, directory.getAbsolutePath(), this.gridView);
        this.gridView.setAdapter(this.adapter);

        // リントリスナー設定
        gridView.setOnItemSelectedListener(new FileListSelectionListener(this));
        gridView.setOnItemClickListener(new FileListItemClickListener(this));
        gridView.setOnItemLongClickListener(new FileListLongClickListener(this));

        this.shareButton = (Button)findViewById(R.id.buttonShare);
        this.selectAllButton = (Button)findViewById(R.id.buttonSelectAll);
        this.deleteButton = (Button)findViewById(R.id.buttonDelete);

        // シェアアイコン初期化
        this.shareIcon = getResources().getDrawable(R.drawable.ic_share_white_24dp);
        // Each icon is a 20 dp square pushed down by half its size; e.g. at 480 dpi the bounds are
        // (0, 30, 60, 90).
        this.shareIcon.setBounds(0, dpToPx(20d) / 2, dpToPx(20d), dpToPx(20d) * 3 / 2);
        this.shareDisabledIcon = getResources().getDrawable(R.drawable.ic_share_disabled_white_24dp);
        this.shareDisabledIcon.setBounds(0, dpToPx(20d) / 2, dpToPx(20d), dpToPx(20d) * 3 / 2);
        // Installs the enabled icons; updateButtons below swaps in the disabled pair while nothing
        // is selected.
        shareButton.setCompoundDrawables(null, shareIcon, null, null);

        // 全選択アイコン初期化
        Drawable drawable = getResources().getDrawable(R.drawable.ic_done_all_white_24dp);
        drawable.setBounds(0, dpToPx(20d) / 2, dpToPx(20d), dpToPx(20d) * 3 / 2);
        selectAllButton.setCompoundDrawables(null, drawable, null, null);

        this.deleteIcon = getResources().getDrawable(R.drawable.ic_delete_white_24dp);
        this.deleteIcon.setBounds(0, dpToPx(20d) / 2, dpToPx(20d), dpToPx(20d) * 3 / 2);
        this.deleteDisabledIcon = getResources().getDrawable(R.drawable.ic_delete_disabled_white_24dp);
        this.deleteDisabledIcon.setBounds(0, dpToPx(20d) / 2, dpToPx(20d), dpToPx(20d) * 3 / 2);
        deleteButton.setCompoundDrawables(null, deleteIcon, null, null);

        this.shareButton.setOnClickListener(new FileListShareListener(this));
        this.selectAllButton.setOnClickListener(new FileListToggleListener(this));
        this.deleteButton.setOnClickListener(new FileListDeleteListener(this));

        // openImage uses previewDialog, so it has to exist before any row can be tapped.
        this.previewDialog = new ImageViewerDialog(FileListActivity.this);
        this.previewDialog.setNavListener(new FileListNavigationListener(this));

        // Needs the adapter's selected set, both buttons and all four icons, so it follows their
        // setup. With the still-empty set, share and delete start disabled.
        this.updateButtons();

        initAdView();
    }

    @Override
    public void onDestroy() {
        // adView is assigned in initAdView at the end of onCreate, so each lifecycle callback
        // checks it for null before forwarding.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Finds the banner in the layout, attaches a FileListAdListener built with this activity and
     * starts loading an ad with a default request.
     */
    public final void initAdView() {
        this.adView = (AdView)this.findViewById(R.id.adViewFileList);
        AdRequest request = new AdRequest.Builder().build();
        FileListAdListener listener = new FileListAdListener(FileListActivity.this);
        this.adView.setAdListener(listener);
        this.adView.loadAd(request);
    }

    /**
     * Decides the share and delete state from the selected set's size alone. Zero shows the
     * disabled icons and disables both buttons; any other size restores the normal icons and
     * enables them. Called once in onCreate and after set changes made by CheckChangeListener and
     * deleteChecked.
     */
    public void updateButtons() {
        Set<FileAdapter.Entry> checkedSet = this.adapter.getSelectedEntries();

        if (checkedSet.size() == 0) {
            this.shareButton.setCompoundDrawables(null, shareDisabledIcon, null, null);
            this.deleteButton.setCompoundDrawables(null, deleteDisabledIcon, null, null);
            this.shareButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
        }
        else {
            this.shareButton.setCompoundDrawables(null, shareIcon, null, null);
            this.deleteButton.setCompoundDrawables(null, deleteIcon, null, null);
            this.shareButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
        }
    }
}
