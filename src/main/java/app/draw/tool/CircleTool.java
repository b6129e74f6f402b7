/*
 * Draws a filled ellipse dragged out by touch: onDown records one corner and snapshots the bitmap,
 * and onMove and onUp repaint the snapshot and then the ellipse inscribed in the box from that
 * corner to the current point.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class CircleTool implements PaintTool {

    public float startX = -1;
    public float startY = -1;
    public Bitmap snapshot = null;

    @Override
    public void setWidth(float width) {

    }

    @Override
    public boolean onMove(MotionEvent event, Bitmap bitmap, Paint p) {
        if (null != bitmap) {
            Canvas cvs = new Canvas(bitmap);
            float endX = event.getX();
            float endY = event.getY();
            // Changes the caller's paint style, which stays FILL afterwards. Example: down at
            // (10,10), move to (50,30) gives an ellipse 40 wide and 20 tall.
            p.setStyle(Paint.Style.FILL);
            cvs.drawBitmap(snapshot, 0, 0, null);
            cvs.drawArc(startX, startY, endX, endY, 0, 360, true, p);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event, Bitmap bitmap, Paint p) {
        startX = event.getX();
        startY = event.getY();
        snapshot = Bitmap.createBitmap(bitmap);
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event, Bitmap bitmap, Paint p) {
        if (null != bitmap) {
            Canvas canvas = new Canvas(bitmap);
            float endX = event.getX();
            float endY = event.getY();
            p.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(snapshot, 0, 0, null);
            canvas.drawArc(startX, startY, endX, endY, 0, 360, true, p);
        }
        return true;
    }
}
