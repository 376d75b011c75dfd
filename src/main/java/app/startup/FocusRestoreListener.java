/*
 * When a dialog closes, undoes the focus block that BatchActionListener puts on the container and
 * returns focus to the given text view.
 */
package app.startup;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

// 对话框关闭后恢复容器子控件的焦点，并让目标控件重新获取焦点。
public final class FocusRestoreListener implements DialogInterface.OnDismissListener {
    public final LinearLayout container;
    public final TextView focusTarget;

    public FocusRestoreListener(LinearLayout container, TextView focusTarget) {
        this.container = container;
        this.focusTarget = focusTarget;
    }

    @Override public final void onDismiss(DialogInterface dialog) {
        container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // requestFocus is posted, not called directly, so it runs after the current dismiss
        // handling, once the container accepts focus again.
        focusTarget.post(focusTarget::requestFocus);
    }
}
