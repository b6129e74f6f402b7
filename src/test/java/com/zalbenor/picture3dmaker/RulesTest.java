/*
 * Pins small rules of several helpers: the order FileDateComparator gives files, which pixels
 * FillTool's flood fill reaches and how close a colour must be, how MessageThread orders messages
 * and what a clearing post drops, and when DrawMessageLooper and DrawEngine accept and fit an
 * overlay. Each test sets up the exact input by hand and checks the full result.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.draw.tool.FillTool;
import app.draw.worker.MessageThread;
import app.listeners.FileDateComparator;

import com.zalbenor.picture3dmaker.doc.DrawEngine;
import com.zalbenor.picture3dmaker.doc.DrawMessageLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesSortNewestFirstThenByNameDescending() throws Exception {
        File a = folder.newFile("a");
        File b = folder.newFile("b");
        File c = folder.newFile("c");
        // a and b share a time and c is newer. The expected order, c then b then a, puts the
        // newest first and breaks the tie by name, descending.
        a.setLastModified(1000000L);
        b.setLastModified(1000000L);
        c.setLastModified(2000000L);
        File[] files = {a, c, b};
        Arrays.sort(files, new FileDateComparator());
        assertArrayEquals(new File[]{c, b, a}, files);
    }

    private static final int W = Color.WHITE;
    private static final int B = Color.BLACK;

    /** Fills from (x, y) in red and returns the pixels. */
    private static int[] fill(int[] pixels, int width, int x, int y) {
        // The pixel count must be a whole multiple of the width. For example, 12 pixels at width 3
        // give 3 rows.
        int height = pixels.length / width;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // A single ACTION_DOWN at (x, y) is all the fill tool needs to fill the bitmap in place.
        new FillTool().onDown(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), bitmap, paint);
        int[] result = new int[pixels.length];
        bitmap.getPixels(result, 0, width, 0, 0, width, height);
        return result;
    }

    @Test
    public void fillJoinsRegionsAcrossRowsWithinTheThresholdAndFillsALoneRunAlone() {
        // Each channel of near is 255 - 0xDF = 32 below white, and each channel of far is 33
        // below.
        int near = 0xFFDFDFDF;
        int far = 0xFFDEDEDE;
        int R = Color.RED;
        // Two arms that meet only in the bottom row are one region; a channel 32 away matches,
        // one 33 away does not.
        assertArrayEquals(new int[]{
                R, B, R,
                R, B, R,
                R, R, R,
                far, far, far}, fill(new int[]{
                W, B, near,
                W, B, W,
                W, W, W,
                far, far, far}, 3, 0, 0));
        // A run with no matching neighbour above or below is filled alone.
        assertArrayEquals(new int[]{
                W, B, B, B,
                B, R, R, B,
                B, B, B, W}, fill(new int[]{
                W, B, B, B,
                B, W, W, B,
                B, B, B, W}, 4, 1, 1));
    }

    @Test
    public void messageThreadRunsInOrderAndACleaningPostDropsThePending() throws Exception {
        final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch release = new CountDownLatch(1);
        MessageThread thread = new MessageThread() {
            @Override
            public void processMessage(int what, Payload p) throws InterruptedException {
                // Message 0 blocks until the latch is released, which holds the thread while the
                // later posts queue up.
                if (what == 0) {
                    release.await();
                }
                seen.add(what);
            }
        };
        thread.postMessage(0, null, false);
        // Waiting for the queue to empty ensures message 0 has already been taken, so the clearing
        // post cannot drop it.
        while (!thread.queue.isEmpty()) {
            Thread.sleep(2);
        }
        thread.postMessage(1, null, false);
        thread.postMessage(2, null, false);
        // Posted with true, message 3 drops the still-pending 1 and 2, while 4, posted after it,
        // is kept.
        thread.postMessage(3, null, true);
        thread.postMessage(4, null, false);
        release.countDown();
        SurfaceFrame.idle(thread);
        assertEquals(Arrays.asList(0, 3, 4), seen);
    }

    @Test
    public void overlayIsFittedOnlyWhenLargerAndAskedAndNeedsACanvas() {
        DrawMessageLooper looper = new DrawMessageLooper(RuntimeEnvironment.getApplication());
        Bitmap wide = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        looper.setOverlay(wide, true);
        // Without a canvas bitmap the overlay is not set.
        assertNull(looper.getOverlay());

        looper.canvasBitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        looper.surfaceFrame = new Rect(0, 0, 100, 50);
        looper.setOverlay(wide, true);
        // 200x50 into 100x50 halves it to 100x25, which leaves 0 across and (50 - 25) / 2 = 12.5
        // down, read back as 12.
        assertEquals(0.5, looper.getOverlay().getScale(), 1e-9);
        assertEquals(0f, looper.getOverlay().getOffsetX(), 0f);
        assertEquals(12f, looper.getOverlay().getOffsetY(), 0f);
        looper.setOverlay(wide, false);
        assertEquals(1, looper.getOverlay().getScale(), 1e-9);
        // Without fitting, the scale stays 1 and the 200-wide picture is centred at (100 - 200) /
        // 2 = -50.
        assertEquals(-50f, looper.getOverlay().getOffsetX(), 0f);
        looper.setOverlay(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), true);
        // A 40x20 picture is smaller than the canvas, so it is not enlarged even when fitting is
        // asked for. It is centred at 30 and 15.
        assertEquals(1, looper.getOverlay().getScale(), 1e-9);
        assertEquals(30f, looper.getOverlay().getOffsetX(), 0f);
        assertEquals(15f, looper.getOverlay().getOffsetY(), 0f);

        DrawEngine engine = new DrawEngine(RuntimeEnvironment.getApplication());
        engine.setOverlay(wide);
        // DrawEngine likewise ignores an overlay until it has a bitmap.
        assertNull(engine.getOverlay());
        engine.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        engine.setOverlay(wide);
        assertNotNull(engine.getOverlay());
    }
}
