/*
 * Exercises the drawing editor through its buttons and raw touch events on its surface view. It
 * then checks pixels of the drawing engine's bitmap or of the frame drawn on the engine's worker.
 * Each tool gets a stroke and probe points inside and outside its mark. Separate tests cover undo
 * and clear, saving and its failure, size, alpha and picked colour surviving a restart, and an
 * imported picture that is moved, zoomed, dragged, pinched, removed and merged. The @Before method
 * builds a fresh activity with a 200 by 150 SurfaceFrame and sets red, so the probes expect red
 * marks on white.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.ColorPickerDialog;

import com.zalbenor.picture3dmaker.doc.DrawEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
    /**
     * Kept so a test can take the first activity through pause, stop and destroy before it builds
     * another one.
     */
    private ActivityController<ImageEditActivity> controller;
    private ImageEditActivity editor;
    private SurfaceFrame frame;

    @Before
    public void start() throws Exception {
        SurfaceFrame.grantStorage();
        controller = Robolectric.buildActivity(ImageEditActivity.class).setup();
        editor = controller.get();
        // 200 by 150 is the width and height the saved JPEG is checked against; every probe point
        // in the tests lies within that area.
        frame = new SurfaceFrame(editor.surfaceView, 200, 150, editor.drawEngine.worker);
        // Red is set straight on the engine, so each tool test expects Color.RED where the tool
        // drew.
        editor.drawEngine.setColor(Color.RED);
    }

    /** A finger put down at the first point, moved through the middle and lifted at the last. */
    static void stroke(View surface, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // One move through the midpoint and one to the end, so the tool sees two moves before the
        // finger lifts.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /**
     * Reads the engine's bitmap, the drawing itself, not the frame shown on the surface.
     */
    private int pixel(int x, int y) {
        return editor.drawEngine.getBitmap().getPixel(x, y);
    }

    /**
     * Draws black straight onto the engine's bitmap with a 3-pixel stroke, as a fixture for the
     * eraser and fill tests.
     */
    private void mark(float left, float top, float right, float bottom, Paint.Style style) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(style);
        paint.setStrokeWidth(3);
        new Canvas(editor.drawEngine.getBitmap()).drawRect(left, top, right, bottom, paint);
    }

    @Test
    public void pencilDrawsTheStroke() {
        click(R.id.pencilButton);
        stroke(editor.surfaceView, 20, 20, 100, 20);

        assertEquals(Color.RED, pixel(60, 20));
        assertEquals(Color.WHITE, pixel(60, 60));
    }

    @Test
    public void brushDrawsTheStroke() {
        click(R.id.brushButton);
        stroke(editor.surfaceView, 20, 20, 100, 20);

        // The brush is probed at the stroke's end point, 100.
        assertEquals(Color.RED, pixel(100, 20));
        assertEquals(Color.WHITE, pixel(60, 60));
    }

    @Test
    public void eraserPaintsWhiteOverAMark() {
        mark(10, 10, 110, 30, Paint.Style.FILL);
        click(R.id.eraseButton);
        stroke(editor.surfaceView, 20, 20, 100, 20);

        assertEquals(Color.WHITE, pixel(60, 20));
        // (60, 12) lies inside the black band from y 10 to 30 but 8 pixels from the eraser's path
        // at y 20, so it stays black only while the eraser reaches less than 8 pixels either side.
        assertEquals(Color.BLACK, pixel(60, 12));
    }

    @Test
    public void fillColoursTheClosedRegionOnly() {
        mark(40, 40, 120, 100, Paint.Style.STROKE);
        click(R.id.fillButton);
        // A stroke whose start and end are the same point is a tap at (80, 70), inside the black
        // outline.
        stroke(editor.surfaceView, 80, 70, 80, 70);

        assertEquals(Color.RED, pixel(80, 70));
        // The 3-pixel outline on x 40..120 and y 40..100 reaches inward to 41.5, so (43, 43) is
        // the inner corner, and red there shows the fill reached it.
        assertEquals(Color.RED, pixel(43, 43));
        assertEquals(Color.WHITE, pixel(10, 10));
        // (130, 70) lies outside the outline on the right, so white there shows the fill stopped
        // at the black border.
        assertEquals(Color.WHITE, pixel(130, 70));
    }

    @Test
    public void lineDrawsFromDownToUp() {
        click(R.id.lineButton);
        stroke(editor.surfaceView, 20, 20, 120, 120);

        assertEquals(Color.RED, pixel(70, 70));
        // (120, 20) is off the diagonal from (20, 20) to (120, 120).
        assertEquals(Color.WHITE, pixel(120, 20));
    }

    @Test
    public void circleFillsTheEllipseInTheBox() {
        click(R.id.circleButton);
        stroke(editor.surfaceView, 40, 40, 120, 100);

        assertEquals(Color.RED, pixel(80, 70));
        // (42, 42) is inside the box but in its corner, which an ellipse inscribed in the box
        // leaves empty.
        assertEquals(Color.WHITE, pixel(42, 42));
        assertEquals(Color.WHITE, pixel(130, 70));
    }

    @Test
    public void rectangleFillsTheBox() {
        click(R.id.rectangleButton);
        stroke(editor.surfaceView, 40, 40, 120, 100);

        // Both inner corners of the 40..120 by 40..100 box are probed, with one point to the right
        // of it.
        assertEquals(Color.RED, pixel(42, 42));
        assertEquals(Color.RED, pixel(118, 98));
        assertEquals(Color.WHITE, pixel(130, 70));
    }

    @Test
    public void arrowDrawsShaftAndHead() {
        click(R.id.arrowButton);
        stroke(editor.surfaceView, 20, 75, 150, 75);

        // (140, 75) lies just short of the tip at 150, and (160, 75) lies beyond it.
        assertEquals(Color.RED, pixel(70, 75));
        assertEquals(Color.RED, pixel(140, 75));
        assertEquals(Color.WHITE, pixel(70, 100));
        assertEquals(Color.WHITE, pixel(160, 75));
    }

    @Test
    public void eachShape3dStampsItsDrawableBetweenDownAndUp() {
        // Each pair holds a button id and the colour expected at (80, 70), the centre of the
        // 40..120 by 40..100 box.
        int[][] shapes = {{R.id.ballButton, 0xFFE53935}, {R.id.starButton, 0xFFFDD835},
                {R.id.snowflakeButton, 0xFF29B6F6}, {R.id.inclineButton, 0xFF43A047}};
        for (int[] shape : shapes) {
            // Clearing before each shape keeps an earlier stamp from being what the probe sees.
            click(R.id.clearButton);
            click(shape[0]);
            stroke(editor.surfaceView, 40, 40, 120, 100);

            assertEquals(shape[1], pixel(80, 70));
            assertEquals(Color.WHITE, pixel(20, 20));
            // (130, 110) lies below and to the right of the box, so the stamp stays within the
            // dragged box.
            assertEquals(Color.WHITE, pixel(130, 110));
        }
        // Dragged up and to the left, the stamp fills the same box.
        click(R.id.clearButton);
        click(R.id.ballButton);
        stroke(editor.surfaceView, 120, 100, 40, 40);
        assertEquals(0xFFE53935, pixel(80, 70));
    }

    @Test
    public void translucentToolsLeaveOnlyTheirLastPreview() {
        ((SeekBar) editor.findViewById(R.id.alphaSeekBar)).setProgress(100);
        // Each tool is dragged from (20, 20) to a first point, then to a second where it is
        // lifted; the pixel lies under the first preview only, so it ends white.
        int[][] cases = {{R.id.pencilButton, 150, 20, 150, 130, 85, 20},
                {R.id.lineButton, 150, 20, 60, 60, 120, 20}, {R.id.arrowButton, 150, 20, 60, 60, 120, 20},
                {R.id.circleButton, 150, 130, 60, 60, 100, 100}, {R.id.rectangleButton, 150, 130, 60, 60, 100, 100},
                {R.id.ballButton, 150, 130, 60, 60, 100, 100}};
        // Each row holds the button, the first move point, the second move and lift point, and the
        // probe pixel.
        for (int[] c : cases) {
            click(R.id.clearButton);
            click(c[0]);
            // Single events are used instead of stroke, so each tool sees exactly the two moves of
            // its row.
            touch(editor.surfaceView, MotionEvent.ACTION_DOWN, 20, 20);
            touch(editor.surfaceView, MotionEvent.ACTION_MOVE, c[1], c[2]);
            touch(editor.surfaceView, MotionEvent.ACTION_MOVE, c[3], c[4]);
            touch(editor.surfaceView, MotionEvent.ACTION_UP, c[3], c[4]);
            assertEquals(Color.WHITE, pixel(c[5], c[6]));
        }
    }

    @Test
    public void undoRemovesTheLastStrokeAndClearWhitensAll() {
        click(R.id.rectangleButton);
        View undo = editor.findViewById(R.id.undoButton);
        // On a fresh editor with nothing drawn, undo starts disabled.
        assertFalse(undo.isEnabled());
        stroke(editor.surfaceView, 40, 40, 120, 100);
        assertTrue(undo.isEnabled());

        click(R.id.undoButton);
        assertEquals(Color.WHITE, pixel(80, 70));
        assertFalse(undo.isEnabled());

        stroke(editor.surfaceView, 40, 40, 120, 100);
        click(R.id.clearButton);
        Bitmap bitmap = editor.drawEngine.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : pixels) {
            assertEquals(Color.WHITE, p);
        }
        // The frame shown on the surface is checked only after SurfaceFrame.idle has run on the
        // engine's worker.
        SurfaceFrame.idle(editor.drawEngine.worker);
        assertEquals(Color.WHITE, frame.bitmap.getPixel(80, 70));
    }

    @Test
    public void okSavesTheDrawingOverwritesItAndNewStartsAnotherFile() {
        click(R.id.rectangleButton);
        stroke(editor.surfaceView, 40, 40, 120, 100);
        click(R.id.okButton);
        String path = shadowOf(editor).getResultIntent().getStringExtra("image");
        // The saved file's path comes back in the result intent's image extra.
        assertTrue(path.contains("/picture_3d/") && path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth());
        SurfaceFrame.assertColor(Color.RED, saved.getPixel(80, 70));

        click(R.id.clearButton);
        click(R.id.okButton);
        // A second OK after clearing writes to the same path, so the saved drawing is replaced
        // rather than added.
        assertEquals(path, shadowOf(editor).getResultIntent().getStringExtra("image"));
        SurfaceFrame.assertColor(Color.WHITE, BitmapFactory.decodeFile(path).getPixel(80, 70));

        click(R.id.newButton);
        SurfaceFrame.idle(editor.drawEngine.worker);
        click(R.id.okButton);
        // After New, OK saves under a different path.
        assertNotEquals(path, shadowOf(editor).getResultIntent().getStringExtra("image"));
    }

    @Test
    public void aDrawingThatCannotBeSavedOrAPictureThatCannotBeReadIsReported() throws Exception {
        // A file where the picture folder should be leaves nowhere to write.
        new File(Environment.getExternalStorageDirectory(), "picture_3d").createNewFile();
        click(R.id.okButton);
        assertEquals(editor.getString(R.string.save_error_msg), ShadowToast.getTextOfLatestToast());
        // The save error only raises a toast; the editor stays open.
        assertFalse(editor.isFinishing());

        click(R.id.imageButton);
        // With a null bitmap, Gallery answers the pick with the path of a file that was never
        // written, so reading fails and no overlay is set.
        Gallery.pick(editor, null, ExifInterface.ORIENTATION_NORMAL);
        assertEquals(editor.getString(R.string.read_error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(editor.drawEngine.getOverlay());
    }

    @Test
    public void sizeAlphaAndPickedColourReachTheEngineAndSurviveReopening() throws Exception {
        ((SeekBar) editor.findViewById(R.id.sizeSeekBar)).setProgress(19);
        ((SeekBar) editor.findViewById(R.id.alphaSeekBar)).setProgress(100);
        // Progress 19 gives a brush size of 20, the progress plus one, while alpha takes the
        // progress as it is; the labels show the same numbers.
        assertEquals(20f, editor.drawEngine.getBrushSize(), 0f);
        assertEquals(100, editor.drawEngine.getAlpha());
        assertEquals("20", ((TextView) editor.findViewById(R.id.sizeValueTextView)).getText().toString());
        assertEquals("100", ((TextView) editor.findViewById(R.id.alphaValueTextView)).getText().toString());

        // The hue ring is touched straight below its centre, a quarter turn: half way from magenta
        // to blue. Pressing and lifting inside the centre disc then picks that colour.
        click(R.id.squareSizeButton);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int centreX = (int) field(wheel, "width") / 2;
        int centreY = (int) field(wheel, "height") / 2 - 50;
        float ring = field(wheel, "ringRadius");
        touch(wheel, MotionEvent.ACTION_DOWN, centreX, centreY + ring);
        touch(wheel, MotionEvent.ACTION_UP, centreX, centreY + ring);
        touch(wheel, MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(wheel, MotionEvent.ACTION_UP, centreX, centreY);
        // Red 0x80 is half of magenta's 0xFF, with blue full and green zero.
        int purple = 0xFF8000FF;
        assertEquals(purple, editor.drawEngine.getColor());
        assertEquals(purple, ImageEditActivity.getCircleSizeButton(editor).getColor());
        assertEquals(purple, ImageEditActivity.getSquareSizeButton(editor).getColor());
        assertFalse(picker.isShowing());

        // The first editor is fully destroyed before the second is built, so the settings must be
        // kept outside the activity for the new one to find them.
        controller.pause().stop().destroy();
        ImageEditActivity reopened = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        assertEquals(purple, reopened.drawEngine.getColor());
        assertEquals(100, reopened.drawEngine.getAlpha());
        assertEquals(20f, reopened.drawEngine.getBrushSize(), 0f);
        assertEquals(19, ((SeekBar) reopened.findViewById(R.id.sizeSeekBar)).getProgress());
        assertEquals(purple, ImageEditActivity.getCircleSizeButton(reopened).getColor());
    }

    /**
     * getField finds only public fields, inherited ones too; reading the value through Number lets
     * int and float fields alike come back as float.
     */
    private static float field(View view, String name) throws Exception {
        java.lang.reflect.Field field = view.getClass().getField(name);
        field.setAccessible(true);
        return ((Number) field.get(view)).floatValue();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Builds one event with two pointers, ids 0 and 1, at the given x positions and both at y 50;
     * for POINTER_DOWN the caller puts the pointer index into the action.
     */
    private static MotionEvent twoFingers(int action, float x1, float x2) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x1, x2};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void importedPictureMovesZoomsDragsPinchesAndIsRemovedOrMerged() throws Exception {
        // 2048 by 1024 has twice MAX_SIDE on its long side, so the import halves it to 1024 by
        // 512.
        Bitmap photo = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        click(R.id.imageButton);
        Gallery.pick(editor, photo, ExifInterface.ORIENTATION_NORMAL);
        DrawEngine.OverlayImage overlay = editor.drawEngine.getOverlay();
        assertEquals(1024, overlay.getImage().getWidth());
        assertEquals(512, overlay.getImage().getHeight());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imagePanel).getVisibility());

        // Each press of a move button shifts the offset by one pixel.
        click(R.id.moveRightButton);
        click(R.id.moveDownButton);
        assertEquals(1f, overlay.getOffsetX(), 0f);
        assertEquals(1f, overlay.getOffsetY(), 0f);
        SurfaceFrame.idle(editor.drawEngine.worker);
        // After the move right and down by one, pixel (0, 0) is left uncovered and stays white,
        // while (10, 10) shows the green picture.
        SurfaceFrame.assertColor(Color.GREEN, frame.bitmap.getPixel(10, 10));
        assertEquals(Color.WHITE, frame.bitmap.getPixel(0, 0));
        click(R.id.moveLeftButton);
        click(R.id.moveTopButton);
        assertEquals(0f, overlay.getOffsetX(), 0f);
        assertEquals(0f, overlay.getOffsetY(), 0f);

        click(R.id.zoomInButton);
        // Zooming in divides the scale by 0.9 and keeps the centre fixed: offset plus half the
        // scaled size stays at (512, 256), the centre of the 1024 by 512 picture.
        assertEquals(1 / 0.9, overlay.getScale(), 1e-9);
        assertEquals(512, overlay.getOffsetX() + 1024 * overlay.getScale() / 2, 0.01);
        assertEquals(256, overlay.getOffsetY() + 512 * overlay.getScale() / 2, 0.01);
        click(R.id.zoomOutButton);
        assertEquals(1, overlay.getScale(), 1e-9);
        // Zooming out multiplies by 0.9, which brings back scale 1 and offset 0.
        assertEquals(0, overlay.getOffsetX(), 0.01);

        // While an overlay is present a one-finger drag moves the picture: down at (50, 50) and up
        // at (80, 70) gives an offset of (30, 20).
        stroke(editor.surfaceView, 50, 50, 80, 70);
        assertEquals(30, overlay.getOffsetX(), 0.01);
        assertEquals(20, overlay.getOffsetY(), 0.01);

        // The second finger comes down at x 150 while the first is at 50, 100 apart; its index 1
        // goes into the action's pointer-index bits.
        editor.surfaceView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150));
        // The second finger moves to 250, so the spread doubles from 100 to 200 and the scale goes
        // from 1 to 2; the offsets work out to x 150 - 70 x 2 = 10 and y 50 - 30 x 2 = -10.
        editor.surfaceView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 250));
        assertEquals(2, overlay.getScale(), 1e-9);
        // The picture point under the fingers' midpoint (100, 50) is now under the new one (150, 50).
        assertEquals(150 - (100 - 30) * 2, overlay.getOffsetX(), 0.01);
        assertEquals(50 - (50 - 20) * 2, overlay.getOffsetY(), 0.01);

        click(R.id.removeImageButton);
        assertNull(editor.drawEngine.getOverlay());
        // Removing the picture brings the pen panel back.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.penPanel).getVisibility());

        click(R.id.imageButton);
        // A 40 by 40 green crop stays within MAX_SIDE, so it is imported at its own size.
        Gallery.pick(editor, Bitmap.createBitmap(photo, 0, 0, 40, 40), ExifInterface.ORIENTATION_NORMAL);
        // The image tool button merges the overlay into the drawing: the overlay is gone, (20, 20)
        // inside the picture turns green, and (60, 60) outside it stays white.
        click(R.id.imageToolButton);
        assertNull(editor.drawEngine.getOverlay());
        SurfaceFrame.assertColor(Color.GREEN, pixel(20, 20));
        assertEquals(Color.WHITE, pixel(60, 60));
    }
}
