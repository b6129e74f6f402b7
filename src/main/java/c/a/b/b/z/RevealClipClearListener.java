/*
 * When a circular reveal animation ends, sets the widget's reveal radius to Float.MAX_VALUE, a
 * circle larger than any view, so no part of the view stays clipped after the animation finishes.
 */
package c.a.b.b.z;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealClipClearListener extends AnimatorListenerAdapter {

    // 变换行为对象。
    public final FabTransformationBehavior behavior;

    // 视图对象。
    public final CircularRevealWidget view;

    public RevealClipClearListener(final FabTransformationBehavior behavior, final CircularRevealWidget view) {
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        final CircularRevealWidget.RevealInfo info = view.getRevealInfo();
        info.radius = Float.MAX_VALUE;
        view.setRevealInfo(info);
    }

}
