/*
 * Custom view that draws an outline icon for one of four shape tools (a line, a circle, a
 * rectangle or an arrow), stroked 3 dp wide in light gray. Each draw works out a centred square
 * 60% of the smaller side after scaling by areaRate, then traces the chosen shape inside it. When
 * selected, a half-transparent light gray fill covers the view before the outline.
 */
package com.zalbenor.picture3dmaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalbenor.picture3dmaker.R;

public class DrawableShapeButton extends View {
	public static enum Shape {
		LINE,
		CIRCLE,
		RECTANGLE,
		ARROW};

	public Paint paint = null;
	public int backColor = 0;
	public double areaRate = 1.0;
	public Shape shape = Shape.LINE;

	public DrawableShapeButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawableShapeButton(Context context) {
		this(context, null);
	}

	public DrawableShapeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom);
		this.areaRate = typedArray.getFloat(R.styleable.custom_areaRate, 1);
		typedArray.recycle();
	}
	
	public int dpToPx(double dp) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		return (int)(dp * densityDPI / 160);
	}

	public void drawShape(Canvas canvas, boolean enabled) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
			// Puts the paint back to stroke after the fill so the outline is not filled in.
			paint.setStyle(Paint.Style.STROKE);
		}
		// E.g. a 100x100 view at rate 1 gives a 60x60 square with corners at 20,20 and 80,80.
		int width = (int)(getWidth() * areaRate * 0.6);
		int height = (int)(getHeight() * areaRate * 0.6);
		int startX = (getWidth() - width) / 2;
		int startY = (getHeight() - height) / 2;
		Rect rect;
		if (width > height) {
			rect = new Rect((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
		} else {
			rect = new Rect(startX, (height - width) / 2 + startY, width + startX, (height + width) / 2 + startY);
		}
		// A null shape makes this switch throw.
		switch (shape) {
		case LINE:
			// The line runs from the top-right corner to the bottom-left corner.
			canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, paint);
			break;
		case CIRCLE:
			// The radius is half the square's side, so the circle touches all four edges.
			canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, paint);
			break;
		case RECTANGLE:
			canvas.drawRect(rect, paint);
			break;
		case ARROW:
			// Same diagonal as LINE, plus a stroke up the left edge to mid-height and one along
			// the bottom edge to mid-width, forming a head at the bottom-left corner.
			canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, paint);
			canvas.drawLine(rect.left, rect.centerY(), rect.left, rect.bottom, paint);
			canvas.drawLine(rect.centerX(), rect.bottom, rect.left, rect.bottom, paint);
			break;
		default:
			break;
		}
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
