/*
 * Runs the main editor screen. A SurfaceView is drawn by a DrawMessageLooper worker, and buttons
 * pick a gallery image, invert its colours, edit it or compose it over a background. Child
 * activities report back through onActivityResult with request codes 1 to 3, and each handler
 * changes the looper's overlay or shows a preview. The looper holds the overlay image, and every
 * change is followed by redraw, which asks it to render. About one action in five shows an
 * interstitial ad first. For the make action, a loaded ad is shown with makeAdListener instead of
 * opening the background screen directly.
 */
package com.zalbenor.picture3dmaker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.dialog.ActionDialog;
import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialog;
import app.picture.main.imaging.ImageProcessor;
import app.listeners.MainAdClosedListener;
import app.listeners.MainAdReloadListener;
import app.listeners.MainShareDialogListener;
import app.listeners.MainShareFileListener;
import app.listeners.MainSurfaceCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.zalbenor.picture3dmaker.doc.DrawMessageLooper;
import com.zalbenor.picture3dmaker.widget.DrawableButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Requests both storage permissions with code 1, and only when write permission is missing.
     */
    public static void requestStoragePermission(Activity activity){
        int check = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
    public SurfaceView surfaceView = null;
    /**
     * The looper owns the overlay image. onCreate passes it to MainSurfaceCallback through this
     * activity, and every handler below reads or replaces the overlay through it.
     */
    public DrawMessageLooper drawLooper = null;
    public MessageDialog progressDialog = null;
    public ActionDialog actionDialog = null;
    /**
     * Seeded with the current time. nextDouble() > 0.8 holds for roughly one call in five, which
     * sets how often ads appear.
     */
    public Random random = new Random(System.currentTimeMillis());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.setContentView(R.layout.activity_main);
        requestStoragePermission(this);

        Toolbar toolbar = this.findViewById(R.id.main_top_bar);

        this.setSupportActionBar(toolbar);
        surfaceView = this.findViewById(R.id.main_surface_edit);
        // The looper must exist before the surface callback is registered, since the callback
        // receives this activity and can reach drawLooper. If initWorker is interrupted, onCreate
        // simply continues.
        drawLooper = new DrawMessageLooper(this);
        MainSurfaceCallback sc = new MainSurfaceCallback(this);
        surfaceView.getHolder().addCallback(sc);
        try {
            drawLooper.initWorker();
        } catch (InterruptedException e) {
            /* do nothing*/
        }
        progressDialog = new MessageDialog(this);
        actionDialog = new ActionDialog(this);
        setupDrawableButtons();
        // The SDK is initialized before the interstitial is created.
        MobileAds.initialize(this.getApplicationContext(), "YOUR_ADMOB_APP_ID_MAIN");
        setupInterstitialAd();
    }

    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * makeAdListener is used when the ad comes before making a picture; defaultAdListener is used
     * for all other shows.
     */
    public AdListener makeAdListener = new MainAdClosedListener(this);
    public AdListener defaultAdListener = new MainAdReloadListener(this);
    /**
     * Creates the interstitial and sets its unit id and default listener. No ad is requested here;
     * loadInterstitialAd makes the request.
     */
    public final void setupInterstitialAd(){
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.opening_full_screen_ad));
        interstitialAd.setAdListener(this.defaultAdListener);
    }
    public final void loadInterstitialAd(){
        // Skips the request while one is loading or an ad is already loaded, so repeated calls
        // never stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * With a loaded ad, the listener is chosen and the ad is shown. Without one, a load is
     * started, and if afterAdClosed is true the background screen opens at once so the user is not
     * blocked. For example, showAd(false) with nothing loaded only starts a load.
     */
    public final void showAd(boolean afterAdClosed){
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()){
            if (afterAdClosed){
                // The listener is reset on every show because the same InterstitialAd object is
                // reused for both purposes.
                this.interstitialAd.setAdListener(this.makeAdListener);
            }else{
                this.interstitialAd.setAdListener(this.defaultAdListener);
            }
            this.interstitialAd.show();
        }else {
            this.loadInterstitialAd();
            if (afterAdClosed){
                openBackgroundSelect();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onAddImage(View view){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 sends the result to onImagePicked.
        this.startActivityForResult(intent, 1);
    }

    public static DrawMessageLooper getDrawLooper(MainActivity activity){
        return activity.drawLooper;
    }

    /**
     * Does nothing when drawLooper is null, and drops the render request if the wait is
     * interrupted.
     */
    public void redraw(){
        if (drawLooper != null){
            try {
                drawLooper.requestRender();
            } catch (InterruptedException e) {
                /* do nothing */
            }
        }
    }

    /**
     * The broadcast is sent only for existing files, so the gallery indexes newly saved pictures.
     */
    public void notifyMediaScanner(File file){
        if (file.exists()){
            Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+file.getAbsolutePath()));
            this.sendBroadcast(sendIntent);
        }
    }

    public void onImagePicked(int resultCode, Intent data){
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            String imagePath = null;
            // The _data column gives a filesystem path, which ExifInterface and decodeFile need.
            // If the cursor is null or empty the path stays null and nothing else happens.
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
                cursor.close();
            }
            if (imagePath != null){
                try {
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    // The default -1 matches no case, so an image without the tag, or with a flip
                    // orientation, is used without rotation.
                    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    Bitmap bitMap = BitmapFactory.decodeFile(imagePath);
                    Matrix matrix = new Matrix();
                    switch (rotation){
                        case ExifInterface.ORIENTATION_UNDEFINED:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            // createBitmap with the matrix returns a rotated copy; at 90 degrees a
                            // 4000x3000 bitmap becomes 3000x4000, and the true filter smooths the
                            // result.
                            bitMap = Bitmap.createBitmap(bitMap, 0,0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            bitMap = Bitmap.createBitmap(bitMap, 0,0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            bitMap = Bitmap.createBitmap(bitMap, 0,0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
                            break;
                    }
                    ImageProcessor processor = new ImageProcessor();
                    Bitmap overlay = processor.preprocess(bitMap);
                    // A picked image is set with true here, while onImageEdited passes false.
                    this.drawLooper.setOverlay(overlay, true);
                    this.redraw();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.read_error_msg), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 to picture_3d under external storage, named by the
     * millisecond timestamp, and creates the folder if needed. After a successful write the media
     * scanner is told, and with showMsg a dialog offers to share the file.
     */
    public void savePicture(boolean showMsg, Bitmap bitmap){
        File file = new File(Environment.getExternalStorageDirectory(), "picture_3d");
        if (!file.exists()){
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            this.notifyMediaScanner(saveFile);
            if (showMsg){
                progressDialog.setMessage(this.getResources().getString(R.string.dlg_file_path_setup_msg));
                progressDialog.setListener(new MainShareFileListener(this, saveFile));
                progressDialog.show();
            }
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.save_error_msg), Toast.LENGTH_LONG).show();
        }

        // This runs whether the save succeeded or not, giving about a one-in-five chance of an ad
        // with the default listener.
        if (this.random.nextDouble() > 0.8d){
            this.showAd(false);
        }
    }

    /**
     * The editor returns a file path in the "image" extra. The file is deleted only after a
     * successful decode, because its pixels are then held in memory. A failed decode keeps both
     * the file and the current overlay.
     */
    public void onImageEdited(int resultCode, Intent data){
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("image");
            Bitmap bitMap = BitmapFactory.decodeFile(path);
            if (bitMap != null) {
                (new File(path)).delete();
                this.drawLooper.setOverlay(bitMap, false);
                this.redraw();
            }
        }
    }

    /**
     * The "path" extra names an asset background. It is composed with the looper's current
     * composite and shown in a preview dialog whose share listener holds the composed bitmap. If
     * the asset cannot be read, no dialog appears.
     */
    public void onBackgroundSelected(int resultCode, Intent data){
        if (resultCode == RESULT_OK) {
            try {
                String assetName = data.getStringExtra("path");
                InputStream fi = this.getAssets().open(assetName);
                Bitmap bitMap = BitmapFactory.decodeStream(fi);
                fi.close();
                Bitmap overlay = this.drawLooper.composite();
                ImageProcessor processor = new ImageProcessor();
                bitMap = processor.compose(bitMap, overlay, 0.15d, true, 1.2d);
                ImagePreviewDialog dialog = new ImagePreviewDialog(this, bitMap,"Show", null);
                dialog.setListener(new MainShareDialogListener(this, dialog,bitMap));
                dialog.show();
            } catch (IOException e) {
                /* do nothing */
            }
        }
    }

    public void shareImage(File shareFile){
        Intent shareIntent = new Intent();
        Uri shareUri;
        // From API 24 on, file URIs cannot be passed to other apps, so a FileProvider content URI
        // with a read grant is used. Older versions pass the plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            shareUri = FileProvider.getUriForFile(this, "com.zalbenor.picture3dmaker.provider", shareFile);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            shareUri = Uri.fromFile(shareFile);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_image_chooser)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: image picked from the gallery, 2: background selected, 3: image edited
        if (requestCode == 1) {
            this.onImagePicked(resultCode, data);
        }else if (requestCode == 2) {
            this.onBackgroundSelected(resultCode, data);
        }else if (requestCode == 3) {
            this.onImageEdited(resultCode, data);
        }else{
            // Any other request code is handed to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If a composite exists, it is written to a timestamped JPEG and its path is passed as the
     * "image" extra. The editor opens under code 3 in every case, with no extra when nothing is
     * composed or the write failed.
     */
    public void onPaint(View view){
        Intent intent = new Intent(this, ImageEditActivity.class);
        if (this.drawLooper.composite() != null){
            File file = new File(Environment.getExternalStorageDirectory(), "picture_3d");
            if (!file.exists()){
                file.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File saveFile = new File(file, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(saveFile);
                this.drawLooper.composite().compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
                intent.putExtra("image", saveFile.getAbsolutePath());
            } catch (IOException e) {/* do nothing */}
        }
        startActivityForResult(intent, 3);
    }

    public void onListClick(View view){
        Intent intent = new Intent(MainActivity.this, FileListActivity.class);
        startActivity(intent);
    }

    public void onAntiColor(View view){
        // The overlay bitmap is replaced by its colour-inverted copy; with no overlay nothing
        // happens.
        DrawMessageLooper.OverlayImage overlay = this.drawLooper.getOverlay();
        Bitmap bitmap = overlay == null ? null : overlay.getImage();
        if (bitmap != null){
            ImageProcessor processor = new ImageProcessor();
            bitmap = processor.antiColor(bitmap);
            // The inverted copy replaces the image inside the existing overlay object, so only a
            // redraw is needed.
            overlay.setImage(bitmap);
            this.redraw();
        }

    }

    /**
     * With no composite a toast asks for an image. Otherwise about one call in five shows an ad,
     * which leads to background selection; the rest open it directly.
     */
    public void onMake(View view){
        if (this.drawLooper.composite() != null){
            if (this.random.nextDouble() > 0.8d){
                this.showAd(true);
            }else{
                this.openBackgroundSelect();
            }
        }else{
            Toast.makeText(this, getResources().getString(R.string.main_display_need_image_msg), Toast.LENGTH_LONG).show();
        }
    }

    public void openBackgroundSelect(){
        Intent intent = new Intent(this, BackgroundSelectActivity.class);
        // Request code 2 sends the result to onBackgroundSelected.
        this.startActivityForResult(intent, 2);
    }

    /**
     * Each of the four toolbar buttons gets an area rate of 0.6 and its own icon as the first
     * drawable, with null as the second.
     */
    public void setupDrawableButtons(){
        DrawableButton fileButton = this.findViewById(R.id.main_file_button);
        fileButton.setAreaRate(0.6);
        fileButton.setDrawables(this.getResources().getDrawable(R.drawable.ic_file), null);
        DrawableButton readyButton = this.findViewById(R.id.main_ready_button);
        readyButton.setAreaRate(0.6);
        readyButton.setDrawables(this.getResources().getDrawable(R.drawable.ic_image_add), null);
        DrawableButton antiColorButton = this.findViewById(R.id.main_antislash_button);
        antiColorButton.setAreaRate(0.6);
        antiColorButton.setDrawables(this.getResources().getDrawable(R.drawable.ic_flip), null);
        DrawableButton doneButton = this.findViewById(R.id.main_done_button);
        doneButton.setAreaRate(0.6);
        doneButton.setDrawables(this.getResources().getDrawable(R.drawable.ic_next), null);
    }

}
