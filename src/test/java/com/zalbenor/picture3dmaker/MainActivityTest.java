/*
 * Drives the main activity through its user flows: picking a gallery photo, drawing it on the
 * surface, editing it in the editor, inverting it, and composing it on a background before saving
 * and sharing. Each test starts with storage granted and a 200x100 SurfaceFrame that receives what
 * the activity draws. The drawing worker is idled after each step, so pixel reads see finished
 * drawing. Activities that the main activity starts are read back from its shadow and answered
 * with receiveResult.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.ImagePreviewDialog;
import app.dialog.MessageDialog;

import com.zalbenor.picture3dmaker.doc.DrawMessageLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private SurfaceFrame frame;

    @Before
    public void start() throws Exception {
        // This has to run before the activity is built, because the activity asks for storage when
        // it starts.
        SurfaceFrame.grantStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The frame is made after setup, once the activity has registered its surface callbacks.
        // Its constructor fires surfaceCreated and surfaceChanged at 200x100, then waits for the
        // worker.
        frame = new SurfaceFrame(main.surfaceView, 200, 100, main.drawLooper.worker);
    }

    /** A 400x200 photo, left half red and right half blue, stored turned a quarter to the left. */
    private void addPicture() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 200, 200, red);
        main.findViewById(R.id.main_ready_button).performClick();
        // The photo comes back tagged as turned a quarter, so the activity has to turn it upright
        // before using it.
        Gallery.pick(main, photo, ExifInterface.ORIENTATION_ROTATE_90);
        // Waits for the worker so that the overlay is set and drawn before the test reads it.
        SurfaceFrame.idle(main.drawLooper.worker);
    }

    @Test
    public void galleryPictureIsTurnedFittedCentredAndDrawn() throws Exception {
        addPicture();

        DrawMessageLooper.OverlayImage overlay = main.drawLooper.getOverlay();
        // Turning the 400x200 photo a quarter gives 200x400.
        assertEquals(200, overlay.getImage().getWidth());
        assertEquals(400, overlay.getImage().getHeight());
        // Only the height limits the fit: 100 / 400 = 0.25. That makes the picture 50 wide,
        // centred at (200 - 50) / 2 = 75 across and 0 down.
        assertEquals(0.25, overlay.getScale(), 1e-9);
        assertEquals(75f, overlay.getOffsetX(), 0f);
        assertEquals(0f, overlay.getOffsetY(), 0f);
        // The red left half of the photo ends up on top once it is turned, so frame row 20 is red,
        // row 80 is blue, and x 20 lies left of the picture on the white surface.
        SurfaceFrame.assertColor(Color.RED, frame.bitmap.getPixel(100, 20));
        SurfaceFrame.assertColor(Color.BLUE, frame.bitmap.getPixel(100, 80));
        assertEquals(Color.WHITE, frame.bitmap.getPixel(20, 50));
    }

    @Test
    public void tappingThePictureEditsItAndOkBringsItBack() throws Exception {
        addPicture();
        // Tapping the surface while a picture is shown starts the editor with it.
        main.surfaceView.performClick();

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // The editor holds the full 200x400 picture, so (100, 20) is read in picture coordinates.
        SurfaceFrame.assertColor(Color.RED, editor.drawEngine.getBitmap().getPixel(100, 20));
        // The editor's surface is larger, so the picture comes in centred, 10 pixels in.
        new SurfaceFrame(editor.surfaceView, 220, 120, editor.drawEngine.worker);
        // Picks the rectangle tool, then drags it across the picture's top-left corner.
        editor.findViewById(R.id.rectangleButton).performClick();
        ImageEditTest.stroke(editor.surfaceView, 10, 10, 40, 40);
        editor.findViewById(R.id.okButton).performClick();

        // Hands the editor's result back to the main activity, the way the system would after OK.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Bitmap picture = main.drawLooper.getOverlay().getImage();
        // (25, 25) lies inside the drawn rectangle, while (110, 30) keeps the photo's red.
        // assertColor allows 40 per channel.
        SurfaceFrame.assertColor(Color.BLACK, picture.getPixel(25, 25));
        SurfaceFrame.assertColor(Color.RED, picture.getPixel(110, 30));
        SurfaceFrame.assertColor(Color.WHITE, picture.getPixel(190, 30));
    }

    @Test
    public void makeWithoutPictureOnlyAsksForOne() {
        main.findViewById(R.id.main_done_button).performClick();

        assertEquals(main.getString(R.string.main_display_need_image_msg), ShadowToast.getTextOfLatestToast());
        // Without a picture, only the toast appears and nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Answers the background pick with the chosen one and taps the preview's next area. */
    private void saveOnPreview(Intent select, Intent background) {
        // Each call answers the same background request again, which opens a fresh preview dialog.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, background);
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        View previewView = ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // ACTION_DOWN at the centre of nextRect is the tap that saves.
        ImageEditTest.touch(previewView, MotionEvent.ACTION_DOWN, preview.nextRect.centerX(), preview.nextRect.centerY());
    }

    @Test
    public void makeComposesOnTheChosenBackgroundThenSavesAndShares() throws Exception {
        addPicture();
        // With nextDouble fixed at 0.9, whatever the activity draws from random is the same on
        // every run.
        main.random = new Random() {
            @Override
            public double nextDouble() {
                return 0.9;
            }
        };
        // The first make finds no ad ready and opens the backgrounds at once; the second shows
        // the ad that the first asked for, and opens them when it closes.
        View make = main.findViewById(R.id.main_done_button);
        make.performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(BackgroundSelectActivity.class.getName(), select.getComponent().getClassName());
        // The first make has already asked for the ad, and it loads at once.
        assertTrue(main.interstitialAd.isLoaded());
        make.performClick();
        // Here the ad opens and closes within show, so the backgrounds are started before
        // performClick returns.
        assertEquals(BackgroundSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent background = new Intent().putExtra("path", "back/sky.png");
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, background);
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        // The preview image is 320 wide.
        assertEquals(320, preview.image.getWidth());
        // The background colour shows at the corner and at the left edge, and the red picture
        // shows near the middle.
        SurfaceFrame.assertColor(0xFF81D4FA, preview.image.getPixel(5, 5));
        SurfaceFrame.assertColor(0xFF81D4FA, preview.image.getPixel(60, 120));
        SurfaceFrame.assertColor(Color.RED, preview.image.getPixel(160, 90));
        View previewView = ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // Tapping the close area dismisses the preview without saving.
        ImageEditTest.touch(previewView, MotionEvent.ACTION_DOWN, preview.closeRect.centerX(), preview.closeRect.centerY());
        assertFalse(preview.isShowing());
        File folder = new File(Environment.getExternalStorageDirectory(), "picture_3d");
        // The folder is either absent or empty, so closing wrote nothing.
        assertFalse(folder.exists() && folder.list().length > 0);

        // With a file where the folder should be, the save fails and says so.
        assertTrue(folder.createNewFile());
        saveOnPreview(select, background);
        assertEquals(main.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast());
        // A failed save leaves no progress dialog showing.
        assertFalse(main.progressDialog.isShowing());
        // The file is removed so that the next save can create the folder.
        assertTrue(folder.delete());

        saveOnPreview(select, background);
        // One successful save writes exactly one file into the folder.
        assertEquals(1, folder.list().length);
        // The same progress dialog is reused to show the saved-path message, with a share action.
        MessageDialog message = main.progressDialog;
        assertTrue(message.isShowing());
        assertEquals(main.getString(R.string.dlg_file_path_setup_msg), ((TextView) message.findViewById(R.id.message)).getText().toString());

        ((Button) message.findViewById(R.id.action)).performClick();
        // The share goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a FileProvider content URI under the app's authority, not as a
        // file path, and its path ends with the saved file's name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.zalbenor.picture3dmaker.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(folder.list()[0]));
    }

    @Test
    public void aPictureThatCannotBeReadIsReported() throws Exception {
        main.findViewById(R.id.main_ready_button).performClick();
        // A null photo cannot be decoded, so the read-error toast appears and no overlay is set.
        Gallery.pick(main, null, ExifInterface.ORIENTATION_NORMAL);

        assertEquals(main.getString(R.string.read_error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(main.drawLooper.getOverlay());
    }

    @Test
    public void fileButtonOpensTheFileList() {
        main.findViewById(R.id.main_file_button).performClick();

        assertEquals(FileListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invertDoesNothingWithoutPictureAndInvertsOne() throws Exception {
        main.findViewById(R.id.main_antislash_button).performClick();
        assertNull(main.drawLooper.getOverlay());
        // With no picture, inverting neither sets an overlay nor finishes the activity.
        assertFalse(main.isFinishing());

        addPicture();
        Bitmap before = main.drawLooper.getOverlay().getImage();
        main.findViewById(R.id.main_antislash_button).performClick();
        Bitmap after = main.drawLooper.getOverlay().getImage();
        assertNotNull(after);
        for (int[] p : new int[][]{{10, 10}, {100, 300}}) {
            int pixel = before.getPixel(p[0], p[1]);
            // XOR with 0x00FFFFFF flips each colour channel and keeps alpha. (10, 10) samples the
            // red top and (100, 300) the blue bottom of the 200x400 picture.
            assertEquals(pixel ^ 0x00FFFFFF, after.getPixel(p[0], p[1]));
        }
    }
}
