/*
 * Click handler that dismisses its ImageViewerDialog; the viewer attaches it to its close button.
 */
package app.dialog;

import android.view.View;

public class CloseButtonListener implements View.OnClickListener
{
    public final ImageViewerDialog dialog;

    public CloseButtonListener(final ImageViewerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
