/*
 * Click handler that dismisses its MessageDialog; the dialog attaches it to its dismiss button.
 */
package app.dialog;

import android.view.View;

public class DismissButtonListener implements View.OnClickListener
{
    public final MessageDialog dialog;

    public DismissButtonListener(final MessageDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
}
