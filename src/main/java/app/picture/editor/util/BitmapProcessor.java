package app.picture.editor.util;

import android.graphics.Bitmap;

/**
 * Brings a picked picture down to a size the editor can hold as an overlay.
 */
public class BitmapProcessor {
    /**
     * Longest side, in pixels, that a picture keeps.
     */
    public static final int MAX_SIDE = 1024;

    /**
     * Scales the bitmap down, filtered and with its aspect ratio kept, so that its longer side is
     * at most MAX_SIDE; one already within that is returned as it is.
     */
    public Bitmap process(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        // For example, a 4000 x 3000 picture gives a scale of 0.256 and comes out 1024 x 768.
        double scale = (double) MAX_SIDE / longer;
        // The max with 1 keeps a very thin side from rounding to 0, which createScaledBitmap
        // rejects.
        int width = Math.max(1, (int) Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
