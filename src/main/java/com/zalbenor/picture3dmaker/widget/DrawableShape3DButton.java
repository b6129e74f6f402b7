/*
 * Custom view that previews a brush shape: it loads all four brush images once in the constructor
 * and on each draw shows the one picked by shape in a centred square. The square's side is 60% of
 * the smaller view side after scaling by areaRate, which comes from the custom styleable and
 * defaults to 1. When selected, a half-transparent light gray fill covers the view first.
 */
package com.zalbenor.picture3dmaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalbenor.picture3dmaker.R;

public class DrawableShape3DButton extends View {
	/**
	 * A separate type from the enum of the same name in BrushToolShape, though it has the same
	 * four constants; setShape takes this one.
	 */
	public static enum Shape {
		BALL,
		STAR,
		SNOWFLAKE, 
		INCLINE};

	public Paint paint = null;
	public int backColor = 0;
	public double areaRate = 1.0;
	public Shape shape = Shape.BALL;
	public Drawable ballDrawable;
	public Drawable starDrawable;
	public Drawable snowflakeDrawable;
	public Drawable inclineDrawable;

	public DrawableShape3DButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawableShape3DButton(Context context) {
		this(context, null);
	}

	public DrawableShape3DButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom);
		this.areaRate = typedArray.getFloat(R.styleable.custom_areaRate, 1);
		typedArray.recycle();
        ballDrawable = context.getResources().getDrawable(R.drawable.brush_ball);
        starDrawable = context.getResources().getDrawable(R.drawable.brush_star);
        snowflakeDrawable = context.getResources().getDrawable(R.drawable.brush_snowflake);
        inclineDrawable = context.getResources().getDrawable(R.drawable.brush_incline);
	}
	
	public int dpToPx(double dp) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		return (int)(dp * densityDPI / 160);
	}

	public void drawShape(Canvas canvas, boolean enabled) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The paint is built once and kept; only the selection fill uses it, since the images
			// draw themselves.
			paint.setStrokeWidth(dpToPx(3));
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.STROKE);
		}
		if (isSelected()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.LTGRAY);
			paint.setAlpha(0x80);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setAlpha(0xFF);
			// Puts back the stroke style set at creation, leaving the shared paint as it was first
			// built.
			paint.setStyle(Paint.Style.STROKE);
		}
		int width = (int)(getWidth() * areaRate * 0.6);
		int height = (int)(getHeight() * areaRate * 0.6);
		int startX = (getWidth() - width) / 2;
		int startY = (getHeight() - height) / 2;
		Rect rect;
		// E.g. a 100x80 view at rate 1 gives 60x48, a start of 20,16 and square bounds
		// 26,16,74,64.
		if (width > height) {
			rect = new Rect((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
		} else {
			rect = new Rect(startX, (height - width) / 2 + startY, width + startX, (height + width) / 2 + startY);
		}
		Drawable drawable = ballDrawable;
		// Switching on a null shape throws; the ball image is already the fallback for the default
		// branch.
		switch (shape) {
		case BALL:
			drawable = ballDrawable;
			break;
		case STAR:
			drawable = starDrawable;
			break;
		case SNOWFLAKE:
			drawable = snowflakeDrawable;
			break;
		case INCLINE:
			drawable = inclineDrawable;
			break;
		default:
			break;
		}
		// Bounds are set again on every draw, so a resize or a new shape shows on the next redraw.
		drawable.setBounds(rect);
		drawable.draw(canvas);
	}
	
	public double getAreaRate() {
		return areaRate;
	}

	public int getBackColor() {
		return backColor;
	}

	public Shape getShape() {
		return shape;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawShape(canvas, isEnabled());
	}

	public void setAreaRate(double areaRate) {
		this.areaRate = areaRate;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}
}
