/*
 * Shows a text message with a dismiss button and an action button, using the dialog_content
 * layout. onCreate copies the message into the text view only once, so it must be set with
 * setMessage before the dialog is created. The action button reaches the ActionListener through
 * ActionButtonListener, which looks it up at click time, so the listener can be set or changed
 * after creation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import com.zalbenor.picture3dmaker.R;

public class MessageDialog extends Dialog
{
    public String message;

    public interface ActionListener
    {
        public void onAction();
    }

    public ActionListener listener;

    public TextView messageView = null;

    public MessageDialog(Context context)
    {
        super(context);
    }

    public int dpToPx(double dp)
    {
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        // 160 dpi is the baseline density, so 20 dp on a 480 dpi screen gives 60 pixels.
        return (int) (dp * displayMetrics.densityDpi / 160.0);
    }

    /**
     * Static accessor that ActionButtonListener uses; it reads the field at the moment of the
     * call.
     */
    public static ActionListener getListener(final MessageDialog dialog)
    {
        return dialog.listener;
    }

    public void setListener(ActionListener listener)
    {
        this.listener = listener;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_content);

        Button dismiss = (Button) this.findViewById(R.id.dismiss);
        Button action = (Button) this.findViewById(R.id.action);

        Drawable icon1 = this.getContext().getResources().getDrawable(R.drawable.ic_close);
        // The icon is 20 dp square and placed from y = 10 dp to 30 dp, half its size lower within
        // the button's top drawable slot.
        icon1.setBounds(0, this.dpToPx(20) / 2, this.dpToPx(20), this.dpToPx(20) * 3 / 2);
        dismiss.setCompoundDrawables(null, icon1, null, null);

        Drawable icon2 = this.getContext().getResources().getDrawable(R.drawable.abc_ic_setting);
        icon2.setBounds(0, this.dpToPx(20) / 2, this.dpToPx(20), this.dpToPx(20) * 3 / 2);
        action.setCompoundDrawables(null, icon2, null, null);

        this.messageView = (TextView) this.findViewById(R.id.message);

        // With no message set, the layout's own text stays.
        if (this.message != null)
        {
            this.messageView.setText(this.message);
        }

        action.setOnClickListener(new ActionButtonListener(this));

        dismiss.setOnClickListener(new DismissButtonListener(this));
    }
}
