/*
 * Draws a straight line from the touch-down point with a live preview. onDown records the start
 * and copies the bitmap. onMove and onUp repaint that copy before drawing the line to the current
 * point, which erases the preview line from the previous event.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class SnapshotLineTool implements PaintTool
{

	public float startX = -1, startY = -1;
	public Bitmap snapshot = null;

	@Override
	public boolean onMove(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			float x = event.getX();
			float y = event.getY();
			// Without this repaint, every move would leave its own line on the bitmap.
			canvas.drawBitmap(snapshot, 0, 0, null);
			canvas.drawLine(startX, startY, x, y, paint);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		startX = event.getX();
		startY = event.getY();
		snapshot = Bitmap.createBitmap(bitmap);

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
			canvas.drawBitmap(snapshot, 0, 0, null);
			canvas.drawLine(startX, startY, x, y, paint);
		}
		return true;
	}
}
