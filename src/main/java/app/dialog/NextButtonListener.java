/*
 * Click handler that calls onNext on the ImageViewerDialog's NavigationListener, if one is set, to
 * ask for the next image.
 */
package app.dialog;

import android.view.View;

public class NextButtonListener implements View.OnClickListener
{
    public final ImageViewerDialog dialog;

    public NextButtonListener(final ImageViewerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (this.dialog.getNavListener() != null)
        {
            this.dialog.getNavListener().onNext();
        }
    }
}
