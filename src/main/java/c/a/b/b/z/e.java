package c.a.b.b.z;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * Listener that shows the overlay drawable on the reveal view only while the animation runs.
 */
public class e extends AnimatorListenerAdapter {
    // 行为对象。
    public final FabTransformationBehavior c;

    // 视图对象。
    public final CircularRevealWidget a;

    // 覆盖绘制。
    public final Drawable b;

    public e(final FabTransformationBehavior behavior, final CircularRevealWidget view,
             final Drawable overlayDrawable) {
        this.c = behavior;
        this.a = view;
        this.b = overlayDrawable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // Set on start so the overlay is visible for the whole reveal.
        a.setCircularRevealOverlayDrawable(b);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Cleared on end so the overlay does not stay drawn after the transition.
        a.setCircularRevealOverlayDrawable(null);
    }
}
