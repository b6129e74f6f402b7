/*
 * Primary button handler: calls onPrimary on the dialog's listener if one is set when clicked,
 * then dismisses the dialog.
 */
package app.dialog;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {
    public final ActionDialog dialog;

    public PrimaryClickListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (null != ActionDialog.getListener(dialog)) {
            ActionDialog.getListener(dialog).onPrimary();
        }
        dialog.dismiss();
    }
}
