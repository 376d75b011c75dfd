/*
 * Closes the given ConfirmDialog on click and sends no message to the main handler, unlike the
 * confirm path.
 */
package app.listener2;

import android.view.View;

/**
 * ConfirmDialog 取消按钮点击监听器。
 *
 * <p>用户取消后，关掉 Dialog 即可，不做任何数据操作。</p>
 */
public class DialogCancelListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public DialogCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
