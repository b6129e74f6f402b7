package app.picture.main.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.picture.editor.util.BitmapProcessor;

/**
 * Picture operations of the main screen: preparing a picked photo, inverting the colours, and
 * laying the drawing over a background.
 */
public class ImageProcessor {
    /**
     * A picked photo gets the same size limit as a picture imported in the editor.
     */
    public Bitmap preprocess(Bitmap bitmap) {
        return new BitmapProcessor().process(bitmap);
    }

    /**
     * A new bitmap of the same size with red, green and blue each turned to 255 minus itself;
     * alpha is kept.
     */
    public Bitmap antiColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds width * height ints, 4 bytes per pixel, in addition to the result bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Keeps the top byte (alpha) and flips the low 24 bits; for example, 0xFF336699
            // becomes 0xFFCC9966.
            pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
        }
        // The result is a new ARGB_8888 bitmap, so the source is never modified.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * A new bitmap the size of the background holding the background and, centred over it, the
     * picture scaled with its aspect ratio kept to fit within the background's width and height
     * each divided by ratio. With dropWhite, the picture's pixels whose red, green and blue are
     * all at least (1 - tolerance) x 255 are left out, so the background shows through there.
     */
    public Bitmap compose(Bitmap background, Bitmap picture, double tolerance, boolean dropWhite, double ratio) {
        // A mutable copy, so drawing on it leaves the background unchanged.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // For example, a 1000 x 800 background, ratio 2 and a 400 x 400 picture give min(1.25,
        // 1.0) = 1.0, so the picture stays 400 x 400.
        double scale = Math.min(background.getWidth() / ratio / picture.getWidth(),
                background.getHeight() / ratio / picture.getHeight());
        // The size is truncated, not rounded, and kept at least 1 so createScaledBitmap gets a
        // positive size.
        int width = Math.max(1, (int) (picture.getWidth() * scale));
        int height = Math.max(1, (int) (picture.getHeight() * scale));
        // Copied to a mutable ARGB_8888 bitmap so that setPixels can write the cleared pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (dropWhite) {
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            // For example, tolerance 0.1 gives ceil(229.5) = 230, and tolerance 0 gives 255, so
            // only pure white is dropped.
            int limit = (int) Math.ceil((1 - tolerance) * 255);
            for (int i = 0; i < pixels.length; i++) {
                if (Color.red(pixels[i]) >= limit && Color.green(pixels[i]) >= limit && Color.blue(pixels[i]) >= limit) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
            scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        // Integer halving; when the leftover space is odd, the extra pixel falls on the right or
        // the bottom.
        int left = (background.getWidth() - width) / 2;
        int top = (background.getHeight() - height) / 2;
        // The destination matches the scaled size, so drawing does not scale the bitmap again.
        new Canvas(result).drawBitmap(scaled, null, new Rect(left, top, left + width, top + height), new Paint());
        return result;
    }
}
