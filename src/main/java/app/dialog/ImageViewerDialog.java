/*
 * Shows one bitmap at a time, fitted inside half the display's height and 70% of its width, with
 * close, previous and next buttons arranged around it in a RelativeLayout. Callers swap images
 * with setImage, which records which arrow buttons to hide and then calls updateLayout.
 * updateLayout does nothing until onCreate has built the layout, and onCreate calls it once
 * itself, so setImage works both before and after the dialog is shown. The arrow buttons and
 * horizontal flings on the image both reach the NavigationListener; flings arrive through
 * TouchForwarder and the gesture detector.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalbenor.picture3dmaker.R;

public class ImageViewerDialog extends Dialog
{
    public NavigationListener navListener;

    /**
     * Null until setImage is called; while it is null, updateLayout leaves the image area empty.
     */
    public Bitmap image = null;
    /**
     * Fit factor last computed by updateLayout; imageWidth and imageHeight are the image's size
     * multiplied by it.
     */
    public double scale = 1;
    public int imageWidth;
    public int imageHeight;

    /**
     * Draws the current image at the fitted size from the top-left of its bounds; width and height
     * are the size it asks for when measured.
     */
    private class ScaledBitmapView extends View
    {
        public int width, height;

        public ScaledBitmapView(Context context, int width, int height)
        {
            super(context);

            this.width = width;
            this.height = height;

            this.setMinimumHeight(height);
            this.setMinimumWidth(width);
        }

        public void setSize(int width, int height)
        {
            this.width = width;
            this.height = height;

            this.setMinimumHeight(height);
            this.setMinimumWidth(width);
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Rescales from the full bitmap on every draw, so a new imageWidth or imageHeight
            // takes effect on the next invalidate.
            Bitmap scaledImage = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, false);

            canvas.drawBitmap(scaledImage, 0, 0, paint);

            super.onDraw(canvas);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // the sizes are handed on directly as measure specs
            super.onMeasure(this.width, this.height);
        }
    }

    public ScaledBitmapView imageView = null;

    /**
     * Only flings act. onDown returns true so that TouchForwarder returns true for the press, and
     * the view keeps receiving the moves and release that make up a fling.
     */
    private class GestureListener implements GestureDetector.OnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (ImageViewerDialog.this.getNavListener() != null)
            {
                // A horizontal fling faster than 30 pixels per second navigates: negative X
                // velocity calls onPrevious, and positive calls onNext; slower flings do nothing.
                if (velocityX < -30)
                {
                    ImageViewerDialog.this.getNavListener().onPrevious();
                }
                else if (velocityX > 30)
                {
                    ImageViewerDialog.this.getNavListener().onNext();
                }
            }

            return true;
        }
    }

    public GestureDetector gestureDetector;
    public RelativeLayout layout;
    public Button prevButton;
    public Button nextButton;

    /**
     * Set by setImage and applied by updateLayout; true takes the button out of the layout with
     * GONE.
     */
    public boolean hidePrev = false;
    public boolean hideNext = false;

    public ImageViewerDialog(Context context)
    {
        super(context);
    }

    /**
     * Converts density-independent pixels against the 160 dpi baseline; 48 dp on a 320 dpi screen
     * gives 96 pixels.
     */
    public int dpToPx(double dp)
    {
        DisplayMetrics displayMetrics = super.getContext().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.densityDpi / 160.0);
    }

    public NavigationListener getNavListener()
    {
        return this.navListener;
    }

    public GestureDetector getGestureDetector()
    {
        return this.gestureDetector;
    }

    public final void updateLayout()
    {
        // layout is created in onCreate, so a call made before the dialog exists returns here, and
        // onCreate's own call applies the state later.
        if (this.layout == null) return;

        if (this.hidePrev)
        {
            this.prevButton.setVisibility(View.GONE);
        }
        else
        {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        if (this.hideNext)
        {
            this.nextButton.setVisibility(View.GONE);
        }
        else
        {
            this.nextButton.setVisibility(View.VISIBLE);
        }

        WindowManager windowManager = this.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // The fit box is half the display's height by 70% of its width.
        float height = 0.5f * display.getHeight();
        float width = 0.7f * display.getWidth();

        if (this.image != null)
        {
            // The smaller ratio keeps the aspect ratio and fits both sides; a 2000x1000 image in a
            // 700x960 box gets min(0.35, 0.96) = 0.35, giving 700x350.
            this.scale = Math.min(width / this.image.getWidth(), height / this.image.getHeight());

            this.imageWidth = (int) (this.image.getWidth() * this.scale);
            this.imageHeight = (int) (this.image.getHeight() * this.scale);

            // The image view is created with the first image and reused after that; later images
            // only change its size.
            if (this.imageView == null)
            {
                this.imageView = new ScaledBitmapView(this.getContext(), this.imageWidth, this.imageHeight);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.imageView.setLayoutParams(params);

                this.layout.addView(this.imageView);

                // Touches on the image feed the gesture detector, which onCreate creates before
                // any call can get this far.
                this.imageView.setOnTouchListener(new TouchForwarder(this));
            }
            else
            {
                this.imageView.setSize(this.imageWidth, this.imageHeight);
                this.imageView.invalidate();
            }
        }
    }

    /**
     * Replaces the image and both hide flags together, then refreshes the layout at once if the
     * dialog has been created.
     */
    public synchronized void setImage(Bitmap newImage, boolean hidePrev, boolean hideNext)
    {
        this.image = newImage;
        this.hidePrev = hidePrev;
        this.hideNext = hideNext;

        this.updateLayout();
    }

    public interface NavigationListener
    {
        public void onNext();
        public void onPrevious();
    }

    public void setNavListener(final NavigationListener listener)
    {
        this.navListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the layout so that a TouchForwarder attached by updateLayout finds it.
        this.gestureDetector = new GestureDetector(new GestureListener());

        this.layout = new RelativeLayout(this.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layout.setLayoutParams(params);

        this.setContentView(this.layout);

        Button closeButton = new Button(this.getContext());
        // 48 dp square buttons; close is pinned to the top right, and ALIGN_PARENT_END covers
        // right-to-left layouts.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(this.dpToPx(48), this.dpToPx(48));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        params1.addRule(RelativeLayout.ALIGN_PARENT_END, 1);

        closeButton.setLayoutParams(params1);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this.getContext().getResources().getDrawable(R.drawable.abc_ic_clear_mtrl_alpha), null, null);

        this.layout.addView(closeButton);

        closeButton.setOnClickListener(new CloseButtonListener(this));

        this.prevButton = new Button(this.getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(this.dpToPx(48), this.dpToPx(48));
        // The previous button is centered vertically at the leading edge.
        params2.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        this.prevButton.setLayoutParams(params2);
        this.prevButton.setBackgroundColor(Color.TRANSPARENT);
        this.prevButton.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getContext().getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha), null, null, null);

        this.layout.addView(this.prevButton);

        this.prevButton.setOnClickListener(new NextButtonListener(this));

        this.nextButton = new Button(this.getContext());
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(this.dpToPx(48), this.dpToPx(48));
        // The next button is centered vertically at the right or end edge.
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        params3.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
        params3.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        this.nextButton.setLayoutParams(params3);
        this.nextButton.setBackgroundColor(Color.TRANSPARENT);
        this.nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, this.getContext().getResources().getDrawable(R.drawable.abc_ic_menu_forward_mtrl_alpha), null);

        this.layout.addView(this.nextButton);

        this.nextButton.setOnClickListener(new PrevButtonListener(this));

        // Applies any image that setImage stored before the dialog was created.
        this.updateLayout();
    }
}
