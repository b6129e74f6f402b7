/*
 * Draws a smooth curve through the touch points of one stroke. onDown clears the point lists,
 * records the first point and copies the bitmap as the background. Each onMove adds a point and
 * redraws the whole curve. It spaces the points evenly over a parameter from 0 to 1, interpolates
 * x and y separately, joins the samples with short lines on a temporary bitmap, and lays that over
 * the saved background.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

public class CurveTool implements PaintTool
{

	public Bitmap background = null;
	public Vector<Float> xs = new Vector<Float>();
	public Vector<Float> ys = new Vector<Float>();
	/**
	 * Evaluates a Lagrange polynomial at xn through the points near the first index i whose x is
	 * not below xn. The window runs from i - n/2 - 1 up to but excluding i + n/2 + 1, clipped to
	 * the array; with n = 5 and i = 3 it uses indices 0 to 5. The x values in the window must
	 * differ, since each term divides by their difference.
	 */
	public float interpolate(float xs[], float ys[], int n, float xn)
	{
		if (ys == null)
			return 0;
		if (ys.length == 1)
			return ys[0];
		if (ys.length==2)
		{
			return (ys[0] * (xn - xs[1]) - ys[1] * (xn - xs[0])) / (xs[0] - xs[1]);
		}
		int i;
		for (i = 0; i < xs.length && xs[i] < xn; i++) ;
		int i_st = i - n / 2 - 1, i_end = i + n / 2 + 1;
		if (i_st < 0)
			i_st = 0;
		if (i_end > ys.length)
			i_end = ys.length;
		float ret = 0;
		for (int j = i_st; j < i_end; j++)
		{
			float t = 1;
			for (int k = i_st; k < i_end; k++)
				if (k != j)
					t = t * (xn - xs[k]) / (xs[j] - xs[k]);
			ret += t * ys[j];
		}
		return ret;

	}



	@Override
	public void setWidth(float width)
	{

	}

	public void drawCurve(Bitmap bitmap, Paint paint)
	{
		Paint temp = new Paint(paint);
		// Segments are drawn fully opaque, so overlapping segment ends don't build up colour; the
		// paint's own alpha is applied once when the finished curve is drawn at the end.
		temp.setAlpha(255);
		Bitmap tbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tbitmap);
		float[] x = new float[xs.size()];
		float[] y = new float[ys.size()];
		float[] t = new float[x.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = xs.get(i);
			y[i] = ys.get(i);
			// Parameters go by point index, not by distance; three points get t = 0, 0.5 and 1.
			t[i] = 1.0f * i / (x.length - 1);
		}
		float lst_x = x[0], lst_y = y[0];
		// Twenty samples per recorded point, so the curve gets finer as the stroke grows.
		int N = t.length * 20;
		for (int i = 1; i < N; i++)
		{
			float ti = 1.0f * i / (N - 1);
			float next_x = interpolate(t, x, 5, ti);
			float next_y = interpolate(t, y, 5, ti);
			canvas.drawLine(lst_x, lst_y, next_x, next_y, temp);
			lst_x = next_x;
			lst_y = next_y;
		}
		Canvas base = new Canvas(bitmap);
		// Restoring the background first wipes the curve drawn by the previous move.
		base.drawBitmap(background, 0, 0, null);
		base.drawBitmap(tbitmap, 0, 0, paint);
	}

	@Override
	public boolean onMove(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		if (bitmap != null)
		{
			xs.add(event.getX());
			ys.add(event.getY());
			drawCurve(bitmap, paint);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		xs.clear();
		ys.clear();
		xs.add(event.getX());
		ys.add(event.getY());
		background = Bitmap.createBitmap(bitmap);
		return true;

	}

	@Override
	public boolean onUp(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		return true;
	}
}
