/*
 * A circular-reveal card view usable from layout XML, adding nothing beyond the two-argument
 * constructor that inflation calls.
 */
package c.a.b.b.z;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

public class TransformationChildCard extends CircularRevealCardView {
    public TransformationChildCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
