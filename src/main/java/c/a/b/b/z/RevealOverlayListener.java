/*
 * Shows an overlay drawable on a circular-reveal widget only while an animation runs: it is
 * installed when the animation starts and removed when it ends.
 */
package c.a.b.b.z;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealOverlayListener extends AnimatorListenerAdapter {
    // 行为对象。
    public final FabTransformationBehavior behavior;

    // 视图对象。
    public final CircularRevealWidget view;

    // 覆盖绘制。
    public final Drawable overlayDrawable;

    public RevealOverlayListener(final FabTransformationBehavior behavior, final CircularRevealWidget view,
                                 final Drawable overlayDrawable) {
        this.behavior = behavior;
        this.view = view;
        this.overlayDrawable = overlayDrawable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        view.setCircularRevealOverlayDrawable(overlayDrawable);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Passing null at the end removes the overlay, so it is not left drawn over the view after
        // the animation.
        view.setCircularRevealOverlayDrawable(null);
    }
}
