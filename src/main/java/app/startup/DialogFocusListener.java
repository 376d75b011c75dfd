/*
 * Moves focus to the dialog's btn_ok view once the dialog is shown, so key navigation starts on
 * the confirm button.
 */
package app.startup;

import android.content.DialogInterface;
import android.view.View;

import com.renrerio.store.R;

import app.store.main.dialog.ActionListeners;

// 对话框显示后让确认按钮获取焦点，避免 TV 焦点丢失。
public final class DialogFocusListener implements DialogInterface.OnShowListener {
    public final ActionListeners dialog;

    public DialogFocusListener(ActionListeners dialog) {
        this.dialog = dialog;
    }

    @Override public final void onShow(DialogInterface dialogInterface) {
        View view = dialog.findViewById(R.id.btn_ok);
        // If the layout has no btn_ok view, focus stays wherever the dialog placed it.
        if(view != null) view.requestFocus();
    }
}
