/*
 * Paints a pressure-sensitive freehand stroke. onDown clears the points, restarts the clock and
 * snapshots the bitmap. Each onMove normalizes the event pressure through the shared ScaleState,
 * appends a timed point and redraws the whole stroke. drawStroke resamples the points over time,
 * draws a disc at each sample and a quadrilateral between neighbouring discs on a blank layer,
 * then composites that layer over the snapshot.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.Vector;

public class BrushTool implements PaintTool {

    /**
     * Supplies the running pressure maximum that onMove divides by, and the factor applied to
     * stored pressures.
     */
    public interface ScaleState {
        float getScale();

        void setScale(float scale);

        float getBaseScale();
    }

    private static class TimedPoint {
        public double time;
        public float x;
        public float y;
        public float pressure;

        public TimedPoint(double theTime, float x, float y, float pressure) {
            this.time = theTime;
            this.x = x;
            this.y = y;
            this.pressure = pressure;
        }

        public float getPressure() {
            return pressure;
        }

        public void setTime(double relativeTime) {
            time = relativeTime;
        }

        public void setPressure(float pressureMul) {
            this.pressure = pressureMul;
        }

        public double getTime() {
            return time;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Radius in pixels at pressure 1; setWidth halves the given width, so width 10 gives radius 5.
     */
    public float scale = 1.0f;
    public Vector<TimedPoint> points = new Vector<TimedPoint>();
    public Bitmap snapshot = null;

    private static class Segment {
        public float x1;
        public float y1;
        public float x2;
        public float y2;

        public Segment(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

    }

    public BrushTool(ScaleState state, float scale) {
        this.scaleState = state;
        this.scale = scale;
    }

    public ScaleState scaleState = null;


    /**
     * Lagrange interpolation of y at xi. With one or two samples it returns that value or the line
     * through them. Otherwise it finds the first x not below xi and uses indices
     * position-windSize/2-1 through position+windSize/2, clamped. Example: x = 0..4, windSize 3,
     * xi 2.5 gives position 3 and uses indices 1 to 4. x must be sorted, and equal x values in the
     * window give a zero divisor.
     */
    public double interpolate(final double[] x, final double[] y, final int windSize, final double xi) {
        if (null == y) {
            return 0;
        }
        if (1 == y.length) {
            return y[0];
        } else if (2 == y.length) {
            // At xi = x[0] this reduces to y[0], and at xi = x[1] to y[1].
            return (y[0] * (xi - x[1]) - y[1] * (xi - x[0])) / (x[0] - x[1]);
        }
        int position = 0;
        while (position < x.length && x[position] < xi) ++position;

        int begin = position - windSize / 2 - 1;
        if (begin < 0) begin = 0;
        int end = position + windSize / 2 + 1;
        if (end > y.length) end = y.length;
        double yi = 0;
        for (int i = begin; i < end; ++i) {
            double weight = 1;
            for (int j = begin; j < end; ++j) {
                if (j == i) continue;
                weight = weight * (xi - x[j]) / (x[i] - x[j]);
            }
            yi += weight * y[i];
        }
        return yi;
    }

    /**
     * Points at distance length on both sides of basePos, perpendicular to the line to headPos;
     * coinciding points give NaN.
     */
    public Segment computeWings(TimedPoint basePos, TimedPoint headPos, float length) {
        float totalLength = (float) Math.sqrt((basePos.getX() - headPos.getX()) * (basePos.getX() - headPos.getX()) + (basePos.getY() - headPos.getY()) * (basePos.getY() - headPos.getY()));
        float lx = basePos.getX() - (basePos.getY() - headPos.getY()) * length / totalLength;
        float rx = basePos.getX() + (basePos.getY() - headPos.getY()) * length / totalLength;
        float ly = basePos.getY() + (basePos.getX() - headPos.getX()) * length / totalLength;
        float ry = basePos.getY() - (basePos.getX() - headPos.getX()) * length / totalLength;
        return new Segment(lx, ly, rx, ry);
    }

    /**
     * Returns points.size() * scale samples evenly spaced in time from the first to the last
     * point, with x, y and pressure interpolated over windows of 3. Example: 4 points spanning 30
     * ms with scale 3 give 12 samples 30/11 ms apart. Fewer than two points come back as the same
     * vector.
     */
    public Vector<TimedPoint> resample(final Vector<TimedPoint> points, int scale) {
        if (points.size() < 2) return points;
        int outputSize = points.size() * scale;
        double[] x = new double[points.size()];
        double[] y = new double[points.size()];
        double[] pressure = new double[points.size()];
        double[] time = new double[x.length];
        double baseTime = points.get(0).getTime();
        for (int i = 0; i < time.length; ++i) {
            TimedPoint point = points.get(i);
            x[i] = point.getX();
            y[i] = point.getY();
            pressure[i] = point.getPressure();
            // Rebases each stored point's own time on the first point, so later calls find the
            // times already starting at zero.
            point.setTime(point.getTime() - baseTime);
            time[i] = point.getTime();
        }
        double intervals = time[time.length - 1] - time[0];
        final Vector<TimedPoint> result = new Vector<TimedPoint>();
        for (int i = 0; i < outputSize; ++i) {
            final double timeStamp = time[0] + i * intervals / (outputSize - 1);
            float px = (float) interpolate(time, x, 3, timeStamp);
            float py = (float) interpolate(time, y, 3, timeStamp);
            float pt = (float) interpolate(time, pressure, 3, timeStamp);
            result.add(new TimedPoint(timeStamp, px, py, pt));
        }
        return result;
    }

    public long startTime = 0;

    public void clearPoints() {
        points.clear();
    }

    @Override
    public void setWidth(float width) {
        setScale(width / 2.0f);
    }

    public void addPoint(long nanoSec, float x, float y, float pressure) {
        // Nanoseconds since onDown are stored as fractional milliseconds.
        points.add(new TimedPoint(nanoSec / 1e6, x, y, pressure));
    }

    public void drawStroke(Bitmap bitmap, Paint p) {
        final Paint brush = new Paint(p);
        // Drawing at full alpha on a blank layer and applying p only when compositing means
        // overlapping discs and quads do not stack translucency.
        brush.setStrokeWidth(1.0f);
        brush.setAlpha(0xff);
        final Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas cvs = new Canvas(newBitmap);
        final Vector<TimedPoint> newPoints = resample(this.points, 3);
        // Needs at least one point; onDown adds the touch-down point.
        TimedPoint lastPoint = newPoints.get(0);
        float dotRadius = scale * lastPoint.getPressure();
        cvs.drawArc(lastPoint.getX() - dotRadius, lastPoint.getY() - dotRadius, lastPoint.getX() + dotRadius, lastPoint.getY() + dotRadius, 0, 360, true, brush);
        for (int i = 1; i < newPoints.size(); ++i) {
            lastPoint = newPoints.get(i - 1);
            final TimedPoint point = newPoints.get(i);
            dotRadius = scale * point.getPressure();
            cvs.drawArc(point.getX() - dotRadius, point.getY() - dotRadius, point.getX() + dotRadius, point.getY() + dotRadius, 0, 360, true, brush);
            // Each side of the quad sits at its own point with that point's radius, perpendicular
            // to the line between them, so the band tapers as pressure changes.
            final Segment lastSegment = computeWings(lastPoint, point, scale * lastPoint.getPressure());
            final Segment segment = computeWings(point, lastPoint, scale * point.getPressure());
            final Path path = new Path();
            path.moveTo(lastSegment.x1, lastSegment.y1);
            path.lineTo(lastSegment.x2, lastSegment.y2);
            path.lineTo(segment.x1, segment.y1);
            path.lineTo(segment.x2, segment.y2);
            path.close();
            cvs.drawPath(path, brush);
        }
        final Canvas newCvs = new Canvas(bitmap);
        newCvs.drawBitmap(snapshot, 0, 0, null);
        newCvs.drawBitmap(newBitmap, 0, 0, p);

    }

    @Override
    public boolean onMove(MotionEvent event, Bitmap bitmap, Paint p) {
        if (null != bitmap) {
            final Canvas cvs = new Canvas(bitmap);
            final float pressure = event.getPressure();
            // Example: with scale 1, pressure 1.5 raises the scale to 1.5, realPressure becomes 1,
            // and PressureScaleState gives base scale 1/1.5 to rescale earlier points.
            if (pressure > scaleState.getScale()) scaleState.setScale(pressure);
            float realPressure = pressure / scaleState.getScale();
            scalePoints(scaleState.getBaseScale());
            final float currentX = event.getX();
            final float currentY = event.getY();
            addPoint(System.nanoTime() - startTime, currentX, currentY, realPressure);
            drawStroke(bitmap, p);
        }
        return true;
    }

    public void setScale(float newScale) {
        this.scale = newScale;
    }

    @Override
    public boolean onDown(MotionEvent event, Bitmap bitmap, Paint p) {
        clearPoints();
        final float currentX = event.getX();
        final float currentY = event.getY();
        startTime = System.nanoTime();
        // The touch-down point has pressure 0, so the stroke starts as a zero-radius dot.
        addPoint(System.nanoTime() - startTime, currentX, currentY, 0);
        snapshot = Bitmap.createBitmap(bitmap);
        return true;
    }

    public void scalePoints(float theScale) {
        for (TimedPoint p : points) {
            p.setPressure(p.getPressure() * theScale);
        }
    }

    /**
     * Draws nothing; the bitmap keeps what the last onMove rendered.
     */
    @Override
    public boolean onUp(MotionEvent event, Bitmap bitmap, Paint p) {
        return true;
    }
}
