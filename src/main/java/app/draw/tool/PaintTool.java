/*
 * Every drawing tool gets touch down, move and up events along with the bitmap to draw on and the
 * paint to use, and setWidth carries a stroke width.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface PaintTool
{
	public boolean onMove(MotionEvent event, Bitmap bitmap, Paint paint);
	public boolean onDown(MotionEvent event, Bitmap bitmap, Paint paint);
	public boolean onUp(MotionEvent event, Bitmap bitmap, Paint paint);
	public void setWidth(float width); 
}
