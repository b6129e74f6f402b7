/*
 * Draws a filled rectangle dragged out from the touch-down point. onDown stores that corner and
 * copies the bitmap. onMove and onUp first redraw the copy to wipe the previous preview, then draw
 * the rectangle to the current point, so only the last one stays. onDown must run before the other
 * events, because snapshot is used as a source.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class RectTool implements PaintTool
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
			// This sets the caller's paint style, so FILL stays on it afterwards.
			paint.setStyle(Paint.Style.FILL);

			canvas.drawBitmap(snapshot, 0, 0, null);
			canvas.drawRect( startX, startY, x, y, paint);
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
			paint.setStyle(Paint.Style.FILL);

			canvas.drawBitmap(snapshot, 0, 0, null);
			canvas.drawRect(startX, startY, x, y, paint);
		}
		return true;
	}


}
