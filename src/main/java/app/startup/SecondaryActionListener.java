/*
 * Confirm handler that puts the adapter's items field back as its list and leaves selection mode.
 * It differs from PrimaryActionListener only in where the list comes from. Cancel does nothing,
 * and the activity argument is not kept.
 */
package app.startup;

import com.renrerio.store.Activity.MainPageActivity;

import app.action.ActionListeners;
import app.store.ui.AppStoreAdapter;

public class SecondaryActionListener implements ActionListeners.ActionListener {
    public final AppStoreAdapter controller;

    public SecondaryActionListener(MainPageActivity activity, AppStoreAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onConfirm() {
        // 重置为原始列表
        controller.replaceItems(controller.items);
        // 退出选择模式
        controller.setSelectionMode(false);
    }

    @Override
    public void onCancel() {

    }
}
