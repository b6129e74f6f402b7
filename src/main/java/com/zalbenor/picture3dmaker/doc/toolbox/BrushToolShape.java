/*
 * Stamps one of four preset brush images onto a drawing bitmap as a box stretched between where a
 * touch began and where it is now. onDown records the start point and copies the bitmap, then
 * onMove and onUp each paint that copy back and draw the image into the new box, so only one stamp
 * from the current gesture shows at a time. onDown must run before the other two, since they read
 * the copy it takes.
 */
package com.zalbenor.picture3dmaker.doc.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zalbenor.picture3dmaker.R;

import app.draw.tool.PaintTool;

public class BrushToolShape implements PaintTool {	
	public static enum Shape {
		BALL,
		STAR,
		SNOWFLAKE, 
		INCLINE};
	
	public float startX = -1;
	public float startY = -1;
	public Bitmap savedBitmap = null;
	public Shape shape = null;
	public Drawable shapeDrawable = null;
	
	public BrushToolShape(Context context, Shape shape) {
		this.shape = shape;
		// A null shape makes this switch throw; the default branch falls back to the ball image.
		switch (shape) {
		case BALL:
	        shapeDrawable = context.getResources().getDrawable(R.drawable.brush_ball);
			break;
		case STAR:
	        shapeDrawable = context.getResources().getDrawable(R.drawable.brush_star);
			break;
		case SNOWFLAKE:
			shapeDrawable = context.getResources().getDrawable(R.drawable.brush_snowflake);
			break;
		case INCLINE:
			shapeDrawable = context.getResources().getDrawable(R.drawable.brush_incline);
			break;
		default:
	        shapeDrawable = context.getResources().getDrawable(R.drawable.brush_ball);
			break;
		}
	}

	@Override
	public void setWidth(float width) {
	}

	@Override
	public boolean onDown(MotionEvent ev, Bitmap bitmap, Paint paint) {
		startX = ev.getX();
		startY = ev.getY();
		// Copies the bitmap so each later move can start from the picture as it was before this
		// gesture.
		savedBitmap = Bitmap.createBitmap(bitmap);
		return true;
	}

	@Override
	public boolean onMove(MotionEvent ev, Bitmap bitmap, Paint paint) {
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			float x = ev.getX();
			float y = ev.getY();
			paint.setStyle(Paint.Style.FILL);
			// Painting the copy first wipes out the stamp drawn by the previous move.
			canvas.drawBitmap(savedBitmap, 0f, 0f, null);
			// Bounds span the start point and the finger, ordered so that dragging up or left
			// still gives left less than right and top less than bottom.
			shapeDrawable.setBounds((int)Math.min(startX, x), (int)Math.min(startY, y), (int)Math.max(startX, x), (int)Math.max(startY, y));
			shapeDrawable.draw(canvas);
		}
		return true;
	}

	@Override
	public boolean onUp(MotionEvent ev, Bitmap bitmap, Paint paint) {
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			float x = ev.getX();
			float y = ev.getY();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(savedBitmap, 0f, 0f, null);
			// Same box as onMove; e.g. a start of 50,80 and a release at 20,100 give bounds
			// 20,80,50,100, and this last stamp stays in the bitmap.
			shapeDrawable.setBounds((int)Math.min(startX, x), (int)Math.min(startY, y), (int)Math.max(startX, x), (int)Math.max(startY, y));
			shapeDrawable.draw(canvas);
		}
		return true;
	}
}
