package app.startup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.R;

import java.util.ArrayList;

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
        final MainPageActivity mainPageActivity = this.activity;
        final AppStoreAdapter adapterRef = this.selection;
        final LinearLayout containerRef = this.container;
        final TextView selectionCountRef = this.countView;
        adapterRef.snapshotItems();
        // In selection mode, an empty selection shows a toast and opens no dialog. Outside it, a
        // dialog with SecondaryActionListener always opens.
        if(adapterRef.selectionMode) {
            if(((ArrayList<?>) adapterRef.snapshotItems()).isEmpty()) {
                mainPageActivity.showToast(mainPageActivity.getString(R.string.empty_selection));
                return;
            }
            String strTitle = mainPageActivity.getString(R.string.batch_title);
            // The selection count fills the message template, e.g. 3 selected items pass 3 as the
            // format argument.
            String strMsg = String.format(mainPageActivity.getString(R.string.batch_message), ((ArrayList<?>) adapterRef.snapshotItems()).size());
            String strSure = mainPageActivity.getString(R.string.dialog_sure);
            String strCancel = mainPageActivity.getString(R.string.dialog_cancel);
            final ActionListeners dialog = new ActionListeners(mainPageActivity, strTitle, strMsg, strSure, strCancel, new PrimaryActionListener(mainPageActivity, adapterRef));
            // Cancelable, so back also closes it, and the dismiss listener still restores focus.
            dialog.setCancelable(true);
            // Blocks focus on the container's children while the dialog is open;
            // FocusRestoreListener lifts the block on dismiss.
            containerRef.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            dialog.setOnShowListener(new DialogFocusListener(dialog));
            dialog.setOnDismissListener(new FocusRestoreListener(containerRef, selectionCountRef));
            dialog.show();
            return;
        }
        String strTitle = mainPageActivity.getString(R.string.batch_title);
        String strMsg = mainPageActivity.getString(R.string.batch_message_all);
        String strSure = mainPageActivity.getString(R.string.dialog_sure);
        String strCancel = mainPageActivity.getString(R.string.dialog_cancel);
        final ActionListeners dialog = new ActionListeners(mainPageActivity, strTitle, strMsg, strSure, strCancel, new SecondaryActionListener(mainPageActivity, adapterRef));
        dialog.setCancelable(true);
        containerRef.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dialog.setOnShowListener(new DialogFocusListener(dialog));
        dialog.setOnDismissListener(new FocusRestoreListener(containerRef, selectionCountRef));
        dialog.show();
    }
}
