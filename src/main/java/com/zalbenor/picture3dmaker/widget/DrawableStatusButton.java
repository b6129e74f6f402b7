/*
 * Custom view that shows one image for each integer status, looked up in the public drawables map,
 * with an optional caption below it. setStatus stores the status, enables the view for any
 * non-zero status and redraws; setDisabled maps true to 0 and false to 1. A status with no image
 * in the map draws nothing.
 */
package com.zalbenor.picture3dmaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class DrawableStatusButton extends View {

	/**
	 * Fixed image side in pixels; 0 means the image fills the square area instead.
	 */
	public int buttonWidth = 0;
	public Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();
	public int status = 1;
	public String text = null;
	public Paint paint = null;
	public double areaRate = 1.0;

	public DrawableStatusButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawableStatusButton(Context context) {
		this(context, null);
	}

	public DrawableStatusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Inverse of dpToPx, without truncation; e.g. 40 px at 320 dpi gives 20.0 dp.
	 */
	public double pxToDp(int px) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		return px * 1.0 * 160 / densityDPI;
	}

	public int dpToPx(double dp) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		return (int)(dp * densityDPI / 160);
	}

	public void drawStatus(Canvas canvas) {
		int textSize = dpToPx(12);
		int textHeight = dpToPx(20);
		Drawable drawable = (drawables.containsKey(status)) ? drawables.get(status) : null;
		if (drawable != null) {
			// The scaled area is measured from the view's top-left corner; with a caption, its
			// height loses a 20 dp text band.
			int width = (int)(getWidth() * areaRate);
			int height = (int)(getHeight() * areaRate);
			if (text != null) {
				height -= textHeight;
			}
			// E.g. a 100x100 view at rate 1 with a 40 px buttonWidth gives bounds 30,30,70,70.
			if (buttonWidth > 0) {
				drawable.setBounds((width - buttonWidth) / 2, (height - buttonWidth) / 2
						, (width + buttonWidth) / 2, (height + buttonWidth) / 2);
			} else {
				if (width > height) {
					drawable.setBounds((width - height) / 2, 0, (width + height) / 2, height);
				} else {
					int top = (height - width) / 2;
					height = (height + width) / 2;
					drawable.setBounds(0, top, width, height);
				}
			}
			drawable.draw(canvas);
			if (text != null) {
				// The paint is made once, with the text size as it stands on the first draw that
				// has a caption.
				if (paint == null) {
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(Color.GRAY);
					paint.setStyle(Paint.Style.STROKE);
					paint.setTextSize(textSize);
				}
				canvas.drawText(text, width / 2 - paint.measureText(text) / 2, height + textSize, paint);
			}
		}
	}
	
	public double getAreaRate() {
		return areaRate;
	}

	/**
	 * The value passes through whole pixels, so setButtonWidth(20.5) at 240 dpi stores 30 px and
	 * this returns 20.0.
	 */
	public double getButtonWidth() {
		return pxToDp(buttonWidth);
	}

	public int getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStatus(canvas);
	}

	public void setAreaRate(double areaRate) {
		this.areaRate = areaRate;
	}
	
	public void setButtonWidth(double dp) {
		buttonWidth = dpToPx(dp);
	}

	public void setDisabled(boolean disabled) {
		setStatus(disabled ? 0 : 1);
	}

	public void setStatus(int status) {
		this.status = status;
		setEnabled(status != 0);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
	}
}
