package app.dialog;

import android.view.View;

/**
 * Passes a click to the message dialog's action listener when one is set.
 */
public class ActionButtonListener implements View.OnClickListener
{
    public final MessageDialog listener;

    public ActionButtonListener(final MessageDialog listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (MessageDialog.getListener(this.listener) != null)
        {
            MessageDialog.getListener(this.listener).onAction();
        }
    }
}
