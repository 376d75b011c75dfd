/*
 * Builds a confirm dialog from the given texts on the confirm_dialog layout and wires its two
 * buttons to the listener.
 */
package app.store.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.renrerio.store.R;

/**
 * Confirm dialog: a title, a message, and the sure (btn_ok) and cancel buttons, which call the
 * listener's onConfirm() and onCancel() and then close it.
 */
public class ActionListeners extends Dialog {
    public final app.action.ActionListeners.ActionListener listener;

    public ActionListeners(Activity activity, String title, String msg, String sure, String cancel,
                           app.action.ActionListeners.ActionListener listener) {
        super(activity, R.style.dialog_style);
        this.listener = listener;
        // The layout must be set before the findViewById lookups below, which read from it.
        setContentView(R.layout.confirm_dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(msg);
        Button sureButton = findViewById(R.id.btn_ok);
        sureButton.setText(sure);
        sureButton.setOnClickListener(v -> {
            // The listener runs before dismiss, so it sees the dialog still open; either button
            // closes it after its callback.
            listener.onConfirm();
            dismiss();
        });
        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
    }
}
