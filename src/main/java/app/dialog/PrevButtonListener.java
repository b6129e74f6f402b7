/*
 * Click handler that calls onPrevious on the ImageViewerDialog's NavigationListener, if one is
 * set, to ask for the previous image.
 */
package app.dialog;

import android.view.View;

public class PrevButtonListener implements View.OnClickListener
{
    public final ImageViewerDialog dialog;

    public PrevButtonListener(final ImageViewerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (this.dialog.getNavListener() != null)
        {
            this.dialog.getNavListener().onPrevious();
        }
    }
}
