/*
 * Draws a straight arrow dragged out by touch onto a bitmap. onDown records the start point and a
 * snapshot; onMove and onUp both call drawArrow with the current touch point, which repaints the
 * snapshot and then the arrow outline. Each frame therefore replaces the previous preview. The
 * outline is built from two pairs of side points that computeWings places across the shaft where
 * the head begins.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

public class ArrowTool implements PaintTool {

    private static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Set by onDown and read by onMove and onUp, so those rely on onDown having run first in the
     * same drag.
     */
    public float startX = -1;
    public float startY = -1;
    public Bitmap snapshot = null;
    /**
     * Sizes in bitmap pixels: headLength is how far back from the tip the head starts; headWidth
     * and wingLength are the sideways offsets of the inner and outer side points there.
     */
    public float headLength = 5;
    public float headWidth = 5;
    public float wingLength = 7;

    private static class Wings {
        public float leftX;
        public float leftY;
        public float rightX;
        public float rightY;

        public Wings(float lx, float ly, float rx, float ry) {
            this.leftX = lx;
            this.leftY = ly;
            this.rightX = rx;
            this.rightY = ry;
        }
    }

    /**
     * Rotates the direction from centerPos to headPos a quarter turn and scales it to length,
     * giving one point on each side of headPos. Equal positions make totalLength zero.
     */
    public Wings computeWings(Point headPos, Point centerPos, float length) {
        float totalLength = (float) Math.sqrt((headPos.getX() - centerPos.getX()) * (headPos.getX() - centerPos.getX()) + (headPos.getY() - centerPos.getY()) * (headPos.getY() - centerPos.getY()));
        float lx = headPos.getX() - (headPos.getY() - centerPos.getY()) * length / totalLength;
        float rx = headPos.getX() + (headPos.getY() - centerPos.getY()) * length / totalLength;
        float ly = headPos.getY() + (headPos.getX() - centerPos.getX()) * length / totalLength;
        float ry = headPos.getY() - (headPos.getX() - centerPos.getX()) * length / totalLength;
        return new Wings(lx, ly, rx, ry);
    }

    /**
     * Does nothing; the head length is set through setHeadLength instead.
     */
    @Override
    public void setWidth(float width) {

    }

    /**
     * Example with the defaults: start (0,0) and end (10,0) give arrowHeight 10 and headPos (5,0),
     * head wings (5,-5) and (5,5), body wings (5,-7) and (5,7). The path runs (0,0), (5,-5),
     * (5,7), (10,0), (5,-7), (5,5) and is left open, so its look depends on the paint's style.
     */
    public void drawArrow(float startX, float startY, float endX, float endY, Bitmap bitmap, Paint p) {
        final Canvas cvs = new Canvas(bitmap);

        final float arrowHeight = (float) Math.sqrt((startX - endX) * (startX - endX) + (startY - endY) * (startY - endY));
        // Point headLength units back from the tip toward the start; a zero-length drag divides by
        // zero.
        final Point headPos = new Point(endX + headLength / arrowHeight * (startX - endX), endY + headLength / arrowHeight * (startY - endY));
        final Point centerPos = new Point(endX, endY);
        final Wings headWings = computeWings(headPos, centerPos, headWidth);
        final Wings bodyWings = computeWings(headPos, centerPos, wingLength);
        final Path arrow = new Path();
        arrow.moveTo(startX, startY);
        arrow.lineTo(headWings.leftX, headWings.leftY);
        arrow.lineTo(bodyWings.rightX, bodyWings.rightY);
        arrow.lineTo(endX, endY);
        arrow.lineTo(bodyWings.leftX, bodyWings.leftY);
        arrow.lineTo(headWings.rightX, headWings.rightY);
        // Painting the touch-down snapshot first erases the arrow drawn for the previous move
        // event.
        cvs.drawBitmap(snapshot, 0, 0, null);
        cvs.drawPath(arrow, p);
    }

    @Override
    public boolean onMove(MotionEvent event, Bitmap bitmap, Paint p) {
        if (null != bitmap) {
            final float endX = event.getX();
            final float endY = event.getY();
            drawArrow(startX, startY, endX, endY, bitmap, p);
        }
        return true;
    }

    public void setHeadLength(float length) {
        this.headLength = length;
    }

    @Override
    public boolean onDown(MotionEvent event, Bitmap bitmap, Paint p) {
        startX = event.getX();
        startY = event.getY();
        snapshot = Bitmap.createBitmap(bitmap);
        return true;
    }

    public void setWingLength(float length) {
        wingLength = length;
    }

    @Override
    public boolean onUp(MotionEvent event, Bitmap bitmap, Paint p) {
        if (null != bitmap) {
            final float endX = event.getX();
            final float endY = event.getY();
            drawArrow(startX, startY, endX, endY, bitmap, p);
        }
        return true;
    }

    public void setHeadWidth(float width) {
        headWidth = width;
    }
}
