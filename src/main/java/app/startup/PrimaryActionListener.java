/*
 * Confirm handler that rebuilds the adapter's list from snapshotItems and then leaves selection
 * mode, while cancel does nothing. It keeps only the adapter, not the activity passed in.
 */
package app.startup;

import com.renrerio.store.Activity.MainPageActivity;

import app.action.ActionListeners;
import app.store.ui.AppStoreAdapter;

public class PrimaryActionListener implements ActionListeners.ActionListener {
    public final AppStoreAdapter controller;

    public PrimaryActionListener(MainPageActivity activity, AppStoreAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onConfirm() {
        controller.replaceItems(controller.snapshotItems());
        controller.setSelectionMode(false);
    }

    @Override
    public void onCancel() {
    }
}
