/*
 * Touch listener that passes each event on an ImageViewerDialog's image to that dialog's gesture
 * detector; the result it returns decides whether later events in the gesture arrive.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public class TouchForwarder implements View.OnTouchListener
{
    public final ImageViewerDialog dialog;

    public TouchForwarder(final ImageViewerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return this.dialog.getGestureDetector().onTouchEvent(event);
    }
}
