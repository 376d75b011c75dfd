/*
 * Copies an item's download state, status and file path onto the matching row of the adapter and
 * tells the RecyclerView to rebind that row. It must run on the main thread, where
 * AppStoreAdapter.notifyItemChanged posts it.
 */
package app.store.ui;

import app.listener2.AppInfo;

public final class RefreshItemStatus implements Runnable {
    public final AppStoreAdapter adapter;
    public final AppInfo item;

    @Override
    public final void run() {
        for (int i = 0; i < adapter.items.size(); i++) {
            AppInfo appInfo = adapter.items.get(i);
            // Rows are matched by package name, and only the first match is updated; with no match
            // nothing changes.
            if (appInfo.packageName.equals(item.packageName)) {
                appInfo.state = item.state;
                int status = item.status;
                // A failed install (status 6) resets the row to status 0, which lets
                // CheckChangeListener record it again.
                if (status == 6) {
                    appInfo.status = 0;
                } else {
                    appInfo.status = status;
                }
                appInfo.kind = item.kind;
                // Passes a non-null payload so RecyclerView can rebind this row through the
                // payload form of onBindViewHolder.
                adapter.notifyItemChanged(i, "123");
                return;
            }
        }
    }

    public RefreshItemStatus(AppStoreAdapter adapter, AppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }
}
