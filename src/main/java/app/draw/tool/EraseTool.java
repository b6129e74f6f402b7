/*
 * Erases by drawing white line segments from the last touch position to the current one, so a drag
 * leaves an unbroken white stroke. onDown only records the start point. onMove and onUp each draw
 * a segment and move the start point forward.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class EraseTool implements PaintTool
{

	public float startX = -1, startY = -1;

	@Override
	public boolean onMove(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			float x = event.getX();
			float y = event.getY();
			// This changes the caller's paint, so the white colour stays on it after the stroke.
			paint.setColor(Color.WHITE);
			canvas.drawLine(startX, startY, x, y, paint);
			startX = event.getX();
			startY = event.getY();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		startX = event.getX();
		startY = event.getY();
		return true;

	}

	@Override
	public void setWidth(float width)
	{
	}

	@Override
	public boolean onUp(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			float x = event.getX();
			float y = event.getY();
			paint.setColor(Color.WHITE);
			canvas.drawLine(startX, startY, x, y, paint);
			startX = event.getX();
			startY = event.getY();
		}
		return true;
	}
}
