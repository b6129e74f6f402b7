/*
 * Checks ImageProcessor's bitmap operations on small hand-built ARGB_8888 bitmaps: colour
 * inversion, composing a picture onto a background, and the size limit applied before processing.
 * Each test builds its input, makes one call and reads single pixels whose expected values follow
 * from the drawn geometry.
 */
package com.zalbenor.picture3dmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.picture.editor.util.BitmapProcessor;
import app.picture.main.imaging.ImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {
    private final ImageProcessor processor = new ImageProcessor();

    @Test
    public void antiColorInvertsRgbAndKeepsAlpha() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.argb(255, 10, 200, 255));
        bitmap.setPixel(1, 1, Color.argb(128, 0, 0, 0));
        Bitmap inverted = processor.antiColor(bitmap);
        assertEquals(3, inverted.getWidth());
        assertEquals(2, inverted.getHeight());
        // Each colour channel becomes 255 minus itself, so (10, 200, 255) turns into (245, 55, 0),
        // and the opaque alpha stays 255.
        assertEquals(Color.argb(255, 245, 55, 0), inverted.getPixel(0, 0));
        // Only the alpha of the half-transparent pixel is checked, and it stays 128.
        assertEquals(128, Color.alpha(inverted.getPixel(1, 1)));
    }

    /** A 120x60 blue background and a 100x100 picture: white paper, a near-white and a grey band, a red centre. */
    private Bitmap compose(boolean dropWhite) {
        Bitmap background = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLUE);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(220, 220, 220));
        // At the half scale the test expects, this 220 grey band lands at x 35 to 45 and rows 25
        // to 35 of the result, and the 200 band at x 75 to 85.
        canvas.drawRect(0, 40, 20, 60, paint);
        paint.setColor(Color.rgb(200, 200, 200));
        canvas.drawRect(80, 40, 100, 60, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(30, 30, 70, 70, paint);
        return processor.compose(background, picture, 0.15, dropWhite, 1.2);
    }

    @Test
    public void composeFitsAndCentresThePictureAndDropsItsWhite() {
        // The picture fits within 100x50, so it is drawn 50x50 from (35, 5).
        Bitmap composed = compose(true);
        assertEquals(120, composed.getWidth());
        assertEquals(60, composed.getHeight());
        assertTrue(composed.isMutable());
        // The red square, 30 to 70 in the picture, lands at 50 to 70 across and 20 to 40 down.
        assertEquals(Color.RED, composed.getPixel(60, 30));
        assertEquals(Color.BLUE, composed.getPixel(5, 30));
        // (37, 7) maps to picture pixel (4, 4), which is white paper, so with white dropped the
        // blue shows through. The 220 band at (37, 30) is dropped as well, but the 200 band at
        // (82, 30) is kept.
        assertEquals(Color.BLUE, composed.getPixel(37, 7));
        assertEquals(Color.BLUE, composed.getPixel(37, 30));
        assertEquals(Color.rgb(200, 200, 200), composed.getPixel(82, 30));

        assertEquals(Color.WHITE, compose(false).getPixel(37, 7));
    }

    @Test
    public void largePicturesAreScaledToTheLimitAndSmallOnesKept() {
        Bitmap large = Bitmap.createBitmap(2048, 512, Bitmap.Config.ARGB_8888);
        Bitmap scaled = processor.preprocess(large);
        // Width 2048 is cut to 1024, and the height is halved by the same factor, from 512 to 256.
        assertEquals(1024, scaled.getWidth());
        assertEquals(256, scaled.getHeight());

        Bitmap small = Bitmap.createBitmap(1024, 100, Bitmap.Config.ARGB_8888);
        // A picture 1024 wide is left as it is, and assertSame checks that the very same object
        // comes back.
        assertSame(small, new BitmapProcessor().process(small));
    }
}
