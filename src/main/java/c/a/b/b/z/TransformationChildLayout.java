/*
 * A circular-reveal frame layout usable from layout XML; it only provides the
 * context-and-attributes constructor used by inflation.
 */
package c.a.b.b.z;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public class TransformationChildLayout extends CircularRevealFrameLayout {
    public TransformationChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
