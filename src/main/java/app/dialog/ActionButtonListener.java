/*
 * Click handler for a MessageDialog's action button; on each click it calls the dialog's
 * ActionListener if one is set.
 */
package app.dialog;

import android.view.View;

public class ActionButtonListener implements View.OnClickListener
{
    public final MessageDialog dialog;

    public ActionButtonListener(final MessageDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (MessageDialog.getListener(this.dialog) != null)
        {
            MessageDialog.getListener(this.dialog).onAction();
        }
    }
}
