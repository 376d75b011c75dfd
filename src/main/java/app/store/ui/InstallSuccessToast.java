/*
 * Runs on the main looper after a successful install. It first posts a refresh of the item's row
 * through the adapter, then shows a short toast with the app name followed by the install_success
 * string.
 */
package app.store.ui;

import android.widget.Toast;

import app.listener2.AppInfo;

import com.renrerio.store.R;

public final class InstallSuccessToast implements Runnable {
    public final AppStoreAdapter adapter;
    public final AppInfo item;

    @Override
    public final void run() {
        adapter.notifyItemChanged(item);
        Toast.makeText(adapter.context, item.name + adapter.context.getString(R.string.install_success), Toast.LENGTH_SHORT).show();
    }

    public InstallSuccessToast(AppStoreAdapter adapter, AppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }
}
