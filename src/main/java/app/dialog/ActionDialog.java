/*
 * A dialog with primary, secondary and cancel buttons; each button calls back an optional Listener
 * and then closes the dialog. Callers set listener and message before the dialog is shown, and
 * onCreate wires one click-listener object to each button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalbenor.picture3dmaker.R;

public class ActionDialog extends Dialog {

    public Listener listener;
    /**
     * Read only in onCreate, so assigning it later does not change the shown text; messageView can
     * be updated directly instead.
     */
    public String message;
    public TextView messageView = null;

    public interface Listener {
        void onPrimary();

        void onSecondary();

        void onCancel();
    }

    /**
     * The click listeners read the listener through this at click time, so one assigned after
     * onCreate is still used.
     */
    public static Listener getListener(ActionDialog dialog) {
        return dialog.listener;
    }

    public ActionDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_action_dialog);
        Button primaryButton = (Button) findViewById(R.id.dialog_btn_action);
        Button secondaryButton = (Button) findViewById(R.id.dialog_btn_action2);
        Button cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
        messageView = (TextView) findViewById(R.id.dialog_message);
        if (null != message) {
            messageView.setText(message);
        }
        primaryButton.setOnClickListener(new PrimaryClickListener(this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }
}
