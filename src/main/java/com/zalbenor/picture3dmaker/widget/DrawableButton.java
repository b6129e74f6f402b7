/*
 * Custom view that draws an image kept square and centred in a scaled part of its bounds, with an
 * optional caption below it. Attributes from the custom styleable set the scale, the two images
 * and the caption. onDraw picks the enabled or disabled image by the view's enabled state and
 * hands it to drawContent, which redoes the whole layout on every draw.
 */
package com.zalbenor.picture3dmaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalbenor.picture3dmaker.R;

public class DrawableButton extends View {

	public Drawable enabledDrawable = null;
	public Drawable disabledDrawable = null;
	public String text = null;
	public Paint paint = null;
	public double areaRate = 1.0;

	public DrawableButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DrawableButton(Context context) {
		this(context, null);
	}

	public DrawableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom);
		// The scale factor defaults to 1 (full view size).
		this.areaRate = typedArray.getFloat(R.styleable.custom_areaRate, 1);
		this.enabledDrawable = typedArray.getDrawable(R.styleable.custom_drawable);
		this.disabledDrawable = typedArray.getDrawable(R.styleable.custom_drawableOff);
		this.text = typedArray.getString(R.styleable.custom_text);
		typedArray.recycle();
	}
	
	public int dpToPx(double dp) {
		int densityDPI = super.getContext().getResources().getDisplayMetrics().densityDpi;
		// Converts from the 160 dpi baseline and truncates; e.g. 12 dp at 320 dpi gives 24 px.
		return (int)(dp * densityDPI / 160);
	}
	
	public void drawContent(Canvas canvas, Drawable drawable) {
		int textSize = dpToPx(12);
		int textHeight = dpToPx(20);
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		// A null image, such as no disabled image set, draws nothing, not even the caption or the
		// selection fill.
		if (drawable != null) {
			int width = (int)(getWidth() * areaRate);
			int height = (int)(getHeight() * areaRate);
			int startX = (getWidth() - width) / 2;
			int startY = (getHeight() - height) / 2;
			// When selected, a half-transparent light gray fill covers the whole view behind the
			// image; alpha is reset so later drawing is opaque.
			if (isSelected()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.LTGRAY);
				paint.setAlpha(0x80);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
				paint.setAlpha(0xFF);
			}
			paint.setAlpha(0xFF);
			if (text != null) {
				// With a caption, the text band's height comes off the image area and the image is
				// recentred over both; e.g. a 100x120 view at rate 0.5 and 320 dpi gives a 50x60
				// area, startY 10 and an image height of 20.
				startY = (getHeight() - textHeight - height) / 2;
				height -= textHeight;
			}
			// The longer side is trimmed to the shorter so the image stays square and centred;
			// after either branch, height holds the image's bottom edge, which the caption uses
			// for its baseline.
			if (width > height) {
				drawable.setBounds((width - height) / 2 + startX, startY, (width + height) / 2 + startX, height + startY);
				height += startY;
			} else {
				int top = (height - width) / 2 + startY;
				height = (height + width) / 2 + startY;
				drawable.setBounds(startX, top, width + startX, height);
			}
			drawable.draw(canvas);
			if (text != null) {
				paint.setColor(Color.GRAY);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(textSize);
				// Centres the text across the scaled area, with its baseline two text sizes below
				// the image's bottom.
				canvas.drawText(text, width / 2 - paint.measureText(text) / 2 + startX, height + textSize * 2, paint);
			}
		}
	}
	
	public void setDrawables(Drawable enabledDrawable, Drawable disabledDrawable) {
		this.enabledDrawable = enabledDrawable;
		this.disabledDrawable = disabledDrawable;
	}
	
	public double getAreaRate() {
		return areaRate;
	}

	public Drawable getDrawable() {
		return enabledDrawable;
	}

	public String getText() {
		return text;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = (isEnabled()) ? enabledDrawable : disabledDrawable;
		drawContent(canvas, drawable);
	}

	public void setAreaRate(double areaRate) {
		this.areaRate = areaRate;
	}

	public void setText(String text) {
		this.text = text;
	}
}
