package app.store.ui;

import android.widget.Toast;

import app.listener2.AppInfo;

import com.renrerio.store.R;

public final class InstallSuccessToast implements Runnable {
    public final AppStoreAdapter callbackItem;
    public final AppInfo item;

    @Override
    public final void run() {
        callbackItem.notifyItemChanged(item);
        Toast.makeText(callbackItem.context, item.name + callbackItem.context.getString(R.string.install_success), Toast.LENGTH_SHORT).show();
    }

    public InstallSuccessToast(AppStoreAdapter callbackItem, AppInfo item) {
        this.callbackItem = callbackItem;
        this.item = item;
    }
}
