/*
 * Shows a modal color picker that one custom view draws by hand: a hue ring, a center disc with
 * the current color and its name, and a horizontal slider that shades that color toward black or
 * white. A touch on the ring picks a hue from its angle, and a touch on the slider picks a shade
 * from its position. Lifting the finger over the center disc reports the color to the
 * OnColorListener and dismisses the dialog. The view reads the dialog's initialColor and
 * colorName, so both must be set before onCreate builds it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class ColorPickerDialog extends Dialog{

	public final String tag = "ColorPicker";
	public final boolean enabled = true;

	public interface OnColorListener {
		public void onColorSelected(int color);
	}

	public Context context;
	public OnColorListener listener;

	public int initialColor;
	public String colorName;

	public ColorPickerDialog(Context context, int initColor, String name, OnColorListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.initialColor = initColor;
		this.colorName = name;
	}

	public void setColorName(String name){
		this.colorName = name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = this.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The view is sized from the display: 80% of its height, and a width of 70% of that; a
		// 1920-pixel-tall display gives 1536 by 1075.
		int canvasHeight = (int) (0.8f * display.getHeight());
		int canvasWidth = (int) (0.7f * canvasHeight);
		ColorWheelView colorWheel = new ColorWheelView(context, canvasHeight, canvasWidth);
		setContentView(colorWheel);
		setColorName(colorName);
	}

	/**
	 * Draws in coordinates centered horizontally and 50 pixels above the vertical center. The
	 * touched flags record which control the current gesture started on.
	 */
	private class ColorWheelView extends View {

		public int width;
		public int height;
		public boolean satTouched = false;
		public boolean alphaTouched = false;
		/**
		 * Starts true so that the first onDraw copies the initial color into the slider's middle
		 * stop.
		 */
		public boolean hueTouched = true;
		public boolean sliderTouched = false;
		/**
		 * Three stops: black, the current color (slot 1, rewritten as the hue changes) and white.
		 */
		public final int[] sliderColors = new int[] { 0xFF000000, 0xFF000000, 0xFFFFFFFF };
		/**
		 * Hue stops around the ring, running from red back to red so the gradient closes at 360
		 * degrees.
		 */
		public final int[] sweepColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		public Paint wheelPaint;
		public Paint textPaint;
		public Paint centerPaint;
		public Paint sliderPaint;
		public Paint linePaint;
		public Shader rectShader;
		public float ringRadius; 
		public float innerRadius;
		public float sliderLeft;
		public float sliderTop;
		public float sliderRight;
		public float sliderBottom;

		/**
		 * Linear interpolation of one 0-255 channel; t of 0.5 between 0 and 255 gives 128.
		 */
		public final int lerpColorChannel(int c0, int c1, float t){
			return c0 + Math.round(t * (c1 - c0));
		}

		/**
		 * Scales unit to the number of segments and blends, channel by channel, the two stops at
		 * the ends of that segment. With the seven sweep stops, unit 0.25 gives dimension 1.5 and
		 * index 1, a half-way blend of magenta and blue: 0xFF8000FF. Values at or past either end
		 * clamp to the first or last stop.
		 */
		public final int interpolateColor(final int[] colors, final float unit) 
		{
			if (unit <= 0f) 
			{
				return colors[0];
			}
			if (unit >= 1f) 
			{
				return colors[colors.length - 1];
			}
			float dimension = unit * (colors.length - 1);
			int index = (int) dimension;

			float dist1 = dimension - index; 

			int c0 = colors[index];
			int c1 = colors[index + 1];

			int a = lerpColorChannel(Color.alpha(c0), Color.alpha(c1), dist1);
			int r = lerpColorChannel(Color.red(c0),   Color.red(c1),   dist1);
			int g = lerpColorChannel(Color.green(c0), Color.green(c1), dist1);
			int b = lerpColorChannel(Color.blue(c0),  Color.blue(c1),  dist1);

			return Color.argb(a, r, g, b);
		}

		/**
		 * Inclusive bounds test against the slider rectangle, in the centered coordinates.
		 */
		public final boolean inSlider(float x, float y) {
			if(x<= sliderRight && x>=sliderLeft && y<=sliderBottom && y>=sliderTop)
				return true;
			else return false;
		}
		/**
		 * Strict test of the squared distance from the drawing center against the squared radius.
		 */
		public final boolean inCircle(float x, float y, float radius) {
			if(Math.PI*(x*x+y*y) < Math.PI*radius*radius)
				return true;
			else
				return false;
		}
		/**
		 * True only strictly between the two radii, which is the stroked band of the hue ring.
		 */
		public final boolean inRing(float x, float y, float out_radius, float in_radius) {
			if(Math.PI*(x*x+y*y) < Math.PI*out_radius*out_radius 
					&& Math.PI*(x*x+y*y) > Math.PI*in_radius*in_radius)
				return true;
			else return false;
		}

		/**
		 * x is relative to the center, and sliderLeft equals -sliderRight. The left half blends
		 * black toward the current color, and the right half blends the current color toward
		 * white. At x = -sliderRight, p is 0 (black); at 0 the result is the current color. At x =
		 * sliderRight/2, p is 0.5, half way to white.
		 */
		public final int sliderColor(final int[] colors, float x) {
			int c0, c1;
			float p;
			if(x < 0){
				c0 = colors[0];
				c1 = colors[1];
				p = (x+sliderRight)/sliderRight;
			} else {
				c0 = colors[1];
				c1 = colors[2];
				p = x/sliderRight;
			}

			int a = lerpColorChannel(Color.alpha(c0), Color.alpha(c1), p);
			int r = lerpColorChannel(Color.red(c0),   Color.red(c1),   p);
			int g = lerpColorChannel(Color.green(c0), Color.green(c1), p);
			int b = lerpColorChannel(Color.blue(c0),  Color.blue(c1),  p);

			return Color.argb(a, r, g, b);
		}

		public ColorWheelView (Context context, int screenHeight, int screenWidth) {
			super(context);
			this.height = screenHeight-36;
			this.width = screenWidth;
			setMinimumHeight(this.height);
			setMinimumWidth(this.width);

			// The sweep gradient is centered at the origin, and onDraw translates the origin to
			// the wheel's center before drawing the ring.
			Shader s = new SweepGradient(0,0, sweepColors, null);
			wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			wheelPaint.setShader(s);
			wheelPaint.setStyle(Paint.Style.STROKE);
			wheelPaint.setStrokeWidth(50);
			// 70% of half the width, less half of the 50-pixel stroke, so the stroke's outer edge
			// lands at 0.35 of the width; for width 1000 that is 350 - 25 = 325.
			ringRadius = (width/2 * 0.7f) - wheelPaint.getStrokeWidth()*0.5f;

			centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setColor(initialColor);
			centerPaint.setStrokeWidth(5);
			// The center disc takes 70% of the ring's inner edge; for ringRadius 325 that is 0.7 *
			// 300 = 210.
			innerRadius = (ringRadius - wheelPaint.getStrokeWidth()/2) * 0.7f;

			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// XOR flips the RGB bits and keeps alpha, so the name is drawn in the inverse of the
			// current color.
			textPaint.setColor(initialColor^0xFFFFFF);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(60);

			linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setColor(Color.parseColor("#72A1D1"));
			linePaint.setStrokeWidth(4);

			// Seeds the slider's middle stop with the starting color.
			sliderColors[1] = centerPaint.getColor();
			sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			sliderPaint.setStrokeWidth(5);
			// The slider spans the ring's full outer diameter and sits 15 pixels plus half the
			// line miter below the ring; it is 50 pixels tall.
			sliderLeft = -ringRadius - wheelPaint.getStrokeWidth()*0.5f;
			sliderTop = ringRadius + wheelPaint.getStrokeWidth()*0.5f + linePaint.getStrokeMiter()*0.5f + 15;
			sliderRight = ringRadius + wheelPaint.getStrokeWidth()*0.5f;
			sliderBottom = sliderTop + 50;
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// the sizes are handed on directly as measure specs
			super.onMeasure(width, height);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// onTouchEvent subtracts the same offset, so hit tests line up with what is drawn.
			canvas.translate(width/2, height/2 -50);

			canvas.drawCircle(0, 0, innerRadius, centerPaint);
			// While a press that began on the center stays on it (satTouched), an opaque outline
			// is drawn around the disc; once the finger has slid off (alphaTouched), the outline
			// is drawn at alpha 144. Style and color are restored afterwards because the same
			// paint fills the disc on the next draw.
			if(satTouched||alphaTouched) {
				int tempColor = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);

				if(satTouched) centerPaint.setAlpha(255);
				else if(alphaTouched) centerPaint.setAlpha(144);

				canvas.drawCircle(0, 0,
						innerRadius + centerPaint.getStrokeWidth(),
						centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(tempColor);
			}
			canvas.drawText(colorName, 0, 20, textPaint);
			canvas.drawOval(new RectF(-ringRadius,-ringRadius,ringRadius,ringRadius), wheelPaint);
			// Only hue changes feed the slider's middle stop; while the slider is dragged,
			// hueTouched is false, so the slider does not chase its own output.
			if(hueTouched){
				sliderColors[1] = centerPaint.getColor();
			}
			// Rebuilt on each draw because sliderColors[1] may have changed.
			rectShader = new LinearGradient(sliderLeft, 0, sliderRight, 0, sliderColors, null, Shader.TileMode.MIRROR);
			sliderPaint.setShader(rectShader);
			canvas.drawRect(sliderLeft, sliderTop, 
					sliderRight, sliderBottom, sliderPaint);
			// Four lines frame the slider, offset by half the line width so they sit just outside
			// the gradient.
			float strokeWidth =  linePaint.getStrokeWidth()/2;
			float alignement = 2*strokeWidth;
			canvas.drawLine(sliderLeft -strokeWidth, sliderTop-alignement, 
					sliderLeft -strokeWidth, sliderBottom+alignement, linePaint);
			canvas.drawLine(sliderLeft -2*strokeWidth, sliderTop -strokeWidth, 
					sliderRight +2*strokeWidth, sliderTop -strokeWidth, linePaint);
			canvas.drawLine(sliderRight +strokeWidth, sliderTop-alignement, 
					sliderRight +strokeWidth, sliderBottom+alignement, linePaint);
			canvas.drawLine(sliderLeft -alignement, sliderBottom +strokeWidth, 
					sliderRight +alignement, sliderBottom +strokeWidth, linePaint);

			super.onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Converts to the same centered coordinates that onDraw uses.
			float x = event.getX() - width/2;
			float y = event.getY() - height/2 +50;
			boolean inRing = inRing(x, y,
					ringRadius + wheelPaint.getStrokeWidth()/2,
					ringRadius - wheelPaint.getStrokeWidth()/2);
			boolean inSat = inCircle(x, y, innerRadius);
			boolean inSlider = inSlider(x,y);

			switch (event.getAction()) { 
			// The down event decides which control owns the gesture; later moves act only on that
			// control, and only while the finger stays inside it.
			case MotionEvent.ACTION_DOWN:
				hueTouched = inRing;
				sliderTouched = inSlider;
				satTouched = inSat;
				// a press is then handled like a move
			case MotionEvent.ACTION_MOVE:
				if(hueTouched && inRing){
					// atan2 gives -PI..PI; dividing by 2PI and wrapping negatives gives 0..1
					// around the ring, matching the sweep gradient. A touch straight below the
					// center (positive y on screen) gives 0.25.
					float angle = (float) ((float)Math.atan2(y, x)/(2*Math.PI));
					if(angle<0) angle +=1;
					centerPaint.setColor(interpolateColor(sweepColors, angle));
				} else if(sliderTouched && inSlider){
					centerPaint.setColor(sliderColor(sliderColors, x));
				}
				textPaint.setColor(centerPaint.getColor() ^ 0xFFFFFF);
				// A gesture that began on the center is in sat mode while the finger is over the
				// disc, switches to alpha mode when it leaves, and switches back if it returns.
				// Gestures that began elsewhere clear both flags.
				if( (satTouched && inSat) || (alphaTouched && inSat)){
					satTouched = true;
					alphaTouched = false;
				} else if(satTouched || alphaTouched){
					satTouched = false;
					alphaTouched = true;
				} else {
					satTouched = false;
					alphaTouched = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a release over the center, in a gesture that began there, commits the
				// color; with no listener set, the dialog stays open.
				if(satTouched && inSat) 
					if(ColorPickerDialog.this.getListener()!=null){
						ColorPickerDialog.this.getListener().onColorSelected(centerPaint.getColor());
						ColorPickerDialog.this.dismiss();
					}
				// Every release clears all flags, so the next gesture starts fresh.
				if(hueTouched)
					hueTouched = false;
				if(sliderTouched)
					sliderTouched = false;
				if(satTouched)
					satTouched = false;
				if(alphaTouched)
					alphaTouched = false;
				break;
			// Other actions, such as a cancel, return without a redraw.
			default:
				return true;
			}
			invalidate();
			return true;
		}
	}

	/**
	 * Lets the inner view reach the dialog's listener.
	 */
	private OnColorListener getListener() {
		return this.listener;
	}
}
