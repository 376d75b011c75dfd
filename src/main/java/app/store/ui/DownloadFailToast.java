/*
 * Shows a short toast with a fixed prefix followed by the download error text, using the adapter's
 * context; AppStoreAdapter.onError posts it to the main looper.
 */
package app.store.ui;

import android.widget.Toast;

public final class DownloadFailToast implements Runnable {
    public final AppStoreAdapter adapter;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(adapter.context, "下载失败: " + message, Toast.LENGTH_SHORT).show();
    }

    public DownloadFailToast(AppStoreAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }
}
