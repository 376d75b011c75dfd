/*
 * Opens a confirmation dialog for a batch action when the batch button is clicked. In selection
 * mode it rejects an empty selection with a toast. Otherwise it shows the selected count and
 * passes confirmation to PrimaryActionListener. Outside selection mode it asks about all items and
 * uses SecondaryActionListener instead. Before the dialog shows, it blocks focus in the container.
 * DialogFocusListener then focuses the dialog's OK button, and FocusRestoreListener unblocks the
 * container and refocuses the count view on dismiss.
 */
package app.startup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.R;

import app.store.main.dialog.ActionListeners;
import app.store.ui.AppStoreAdapter;

// 批量按钮点击入口，按多选模式弹出对应的二次确认弹窗。
public final class BatchActionListener implements View.OnClickListener {
    public final MainPageActivity activity;
    public final AppStoreAdapter selection;
    public final LinearLayout container;
    public final TextView countView;

    public BatchActionListener(MainPageActivity activity, AppStoreAdapter selection, LinearLayout container, TextView countView) {
        this.activity = activity;
        this.selection = selection;
        this.container = container;
        this.countView = countView;
    }

    @Override public final void onClick(View clickView) {
        if(selection.selectionMode) {
            // With selection mode on but nothing selected, only a toast appears and no dialog is
            // built.
            if(selection.snapshotItems().isEmpty()) {
                activity.showToast(activity.getString(R.string.empty_selection));
                return;
            }
            String strTitle = activity.getString(R.string.batch_title);
            // The count comes from a second snapshotItems() call; for example, three selected
            // items fill the batch_message template with 3.
            String strMsg = String.format(activity.getString(R.string.batch_message), selection.snapshotItems().size());
            String strSure = activity.getString(R.string.dialog_sure);
            String strCancel = activity.getString(R.string.dialog_cancel);
            final ActionListeners dialog = new ActionListeners(activity, strTitle, strMsg, strSure, strCancel, new PrimaryActionListener(activity, selection));
            dialog.setCancelable(true);
            // Blocked before show so focus cannot move onto the container's children while the
            // dialog is open; it stays blocked until FocusRestoreListener runs on dismiss.
            container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            dialog.setOnShowListener(new DialogFocusListener(dialog));
            dialog.setOnDismissListener(new FocusRestoreListener(container, countView));
            dialog.show();
            return;
        }
        // Reached only when selection mode is off; the message carries no count, and confirmation
        // goes to SecondaryActionListener.
        String strTitle = activity.getString(R.string.batch_title);
        String strMsg = activity.getString(R.string.batch_message_all);
        String strSure = activity.getString(R.string.dialog_sure);
        String strCancel = activity.getString(R.string.dialog_cancel);
        final ActionListeners dialog = new ActionListeners(activity, strTitle, strMsg, strSure, strCancel, new SecondaryActionListener(activity, selection));
        dialog.setCancelable(true);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dialog.setOnShowListener(new DialogFocusListener(dialog));
        dialog.setOnDismissListener(new FocusRestoreListener(container, countView));
        dialog.show();
    }
}
