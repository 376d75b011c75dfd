/*
 * Shows a short toast with a fixed prefix followed by the install error text, taking a Context
 * directly; AppStoreAdapter posts it to the main looper from the install thread.
 */
package app.store.ui;

import android.content.Context;
import android.widget.Toast;

public final class InstallFailToast implements Runnable {
    public final Context context;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(context, "安装失败: " + message, Toast.LENGTH_SHORT).show();
    }

    public InstallFailToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }
}
