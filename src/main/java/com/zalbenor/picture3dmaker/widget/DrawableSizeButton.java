/*
 * Custom view that previews a size or colour swatch as two nested shapes: a light gray circle or
 * square at 80% of the smaller side, with a smaller one at 60% in the chosen colour on top,
 * leaving a gray border. Both are centred squares scaled by areaRate, and the circle flag picks
 * round or square. When selected, a half-transparent light gray fill covers the view first.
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

public class DrawableSizeButton extends View {

	public Paint paint = null;
	public int backColor = 0;
	public double areaRate = 1.0;
	public boolean circle = true;
	/**
	 * Starts at 0, which is fully transparent, so until setColor is called only the gray outer
	 * shape shows.
	 */
	public int color;

	public DrawableSizeButton(Context context, AttributeSet attrs) {
		// Attributes are read here, after chaining to the three-argument constructor, so this and
		// the one-argument constructor apply them, while a direct call to the three-argument one
		// keeps the field defaults.
		this(context, attrs, 0);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom);
		this.areaRate = typedArray.getFloat(R.styleable.custom_areaRate, 1);
		// The circle attribute selects circle (default) or square.
		this.circle = typedArray.getBoolean(R.styleable.custom_circle, true);
		typedArray.recycle();
	}
	
	public DrawableSizeButton(Context context) {
		this(context, null);
	}

	public DrawableSizeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int dpToPx(double dp) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		return (int)(dp * densityDPI / 160);
	}

	public void drawSize(Canvas canvas, boolean enabled) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The stroke width has no effect here, since every shape is drawn with the fill style.
			paint.setStrokeWidth(dpToPx(3));
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.FILL);
		}
		if (isSelected()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.LTGRAY);
			paint.setAlpha(0x80);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setAlpha(0xFF);
		}
		// E.g. a 100x100 view at rate 1 gives an outer square from 10,10 to 90,90 and then an
		// inner one from 20,20 to 80,80; as circles they have radii 40 and 30, leaving a 10 px
		// gray ring.
		int width = (int)(getWidth() * areaRate * 0.8);
		int height = (int)(getHeight() * areaRate * 0.8);
		int startX = (getWidth() - width) / 2;
		int startY = (getHeight() - height) / 2;
		Rect rect;
		if (width > height) {
			rect = new Rect((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
		} else {
			rect = new Rect(startX, (height - width) / 2 + startY, width + startX, (height + width) / 2 + startY);
		}
		if (isCircle()) {
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, paint);
			width = (int)(getWidth() * areaRate * 0.6);
			height = (int)(getHeight() * areaRate * 0.6);
			startX = (getWidth() - width) / 2;
			startY = (getHeight() - height) / 2;
			if (width > height) {
				rect = new Rect((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
			} else {
				rect = new Rect(startX, (height - width) / 2 + startY, width + startX, (height + width) / 2 + startY);
			}
			// Setting the colour also sets the paint's alpha from it, so a translucent colour lets
			// the gray show through.
			paint.setColor(color);
			canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0f, paint);
		} else {
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			width = (int)(getWidth() * areaRate * 0.6);
			height = (int)(getHeight() * areaRate * 0.6);
			startX = (getWidth() - width) / 2;
			startY = (getHeight() - height) / 2;
			if (width > height) {
				rect = new Rect((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
			} else {
				rect = new Rect(startX, (height - width) / 2 + startY, width + startX, (height + width) / 2 + startY);
			}
			paint.setColor(color);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
	}
	
	public boolean isCircle() {
		return circle;
	}
	
	public double getAreaRate() {
		return areaRate;
	}

	public int getBackColor() {
		return backColor;
	}
	
	public int getColor() {
		return color;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawSize(canvas, isEnabled());
	}

	public void setAreaRate(double areaRate) {
		this.areaRate = areaRate;
	}
	
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	
	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
