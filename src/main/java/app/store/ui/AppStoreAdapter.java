/*
 * Drives a selectable RecyclerView of apps that can be queued for download and then installed. The
 * adapter registers itself with the shared DownloadManager, so download events arrive through its
 * listener methods. Each event posts a RefreshItemStatus to the main thread, which copies the new
 * state into the matching row. When a download completes, a background thread runs the system
 * package installer on the path held in the item's kind field, guarded by a per-package set and
 * the FileCache write lock, and reports the result through status values and toasts.
 */
package app.store.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.DownloadManager;
import app.auth.FileCache;
import app.auth.Logger;
import app.listener2.AppInfo;

import com.renrerio.store.R;
import com.renrerio.store.widget.CustomRecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppStoreAdapter extends CustomRecyclerView.SelectableListAdapter<AppInfo> implements DownloadManager.DownloadListener {

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        public CheckBox checkBox;
        public ProgressBar progressBar;
        public TextView statusText;

        public AppViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.app_title);
            this.iconImage = view.findViewById(R.id.app_icon);
            this.checkBox = view.findViewById(R.id.app_check);
            this.progressBar = view.findViewById(R.id.app_progress);
            this.statusText = view.findViewById(R.id.app_status);
        }
    }

    public AppStoreAdapter(Context context, List<AppInfo> items) {
        super(context, items);
        DownloadManager manager;
        // Lazily creates the shared DownloadManager under a class lock so adapters built on
        // different threads share one instance.
        synchronized (DownloadManager.class) {
            if (DownloadManager.instance == null) {
                DownloadManager.instance = new DownloadManager();
            }
            manager = DownloadManager.instance;
        }
        this.downloadManager = manager;
        this.fileCache = new FileCache(context);
        // The contains check keeps this adapter from being registered twice, which would deliver
        // each event twice.
        if (!downloadManager.listeners.contains(this)) downloadManager.listeners.add(this);
        // onInstalled is called from the install thread, so the toast and row refresh are posted
        // to the main looper.
        this.fileCache.listener = new FileCache.Callback() {
            public void onInstalled(AppInfo item) {
                Logger.info(item.name + AppStoreAdapter.this.context.getString(R.string.install_success));
                new Handler(Looper.getMainLooper()).post(new InstallSuccessToast(AppStoreAdapter.this, item));
            }
        };
    }

    /**
     * Posts the refresh to the main looper so this can be called from the download and install
     * threads, while the RecyclerView is changed only inside the posted RefreshItemStatus, in post
     * order.
     */
    public final void notifyItemChanged(AppInfo item) {
        new Handler(Looper.getMainLooper()).post(new RefreshItemStatus(this, item));
    }

    /**
     * Refreshes the row first, then posts a toast with the error text; both run on the main thread
     * in that order.
     */
    @Override
    public void onError(AppInfo item, String error) {
        notifyItemChanged(item);
        new Handler(Looper.getMainLooper()).post(new DownloadFailToast(this, error));
    }

    @Override
    public void onAdded(AppInfo item) {
        notifyItemChanged(item);
    }

    @Override
    public void onProgress(AppInfo item, int percent) {
        notifyItemChanged(item);
    }

    /**
     * The row is refreshed at once, and installation then runs off the main thread because waiting
     * for the installer blocks.
     */
    @Override
    public void onComplete(final AppInfo item) {
        notifyItemChanged(item);
        new Thread(new Runnable() {
            public void run() {
                FileCache cache = AppStoreAdapter.this.fileCache;
                AppInfo app = item;
                // These checks run before the try block, so returning here skips the cleanup, and
                // nothing has been claimed or locked yet.
                if (app == null || app.packageName == null) {
                    return;
                }
                // kind holds the downloaded APK path; a null or missing file only shows a toast,
                // and only when a FileCache callback is set.
                if (app.kind == null || !new File(app.kind).exists()) {
                    if (cache.listener != null) {
                        new Handler(Looper.getMainLooper()).post(new InstallFailToast(AppStoreAdapter.this.context, "APK\u6587\u4ef6\u4e0d\u5b58\u5728"));
                    }
                    return;
                }
                // only one install task per package at a time
                if (!FileCache.installingPackages.add(app.packageName)) {
                    Logger.info("skip duplicate install task: " + app.packageName);
                    return;
                }
                String path = app.kind;
                Logger.debug("installAPK " + path);
                // The write lock is held for the whole install and released in the finally block;
                // status 4 is set under it before the installer starts.
                cache.lock.writeLock().lock();
                app.status = 4;
                if (cache.listener != null) {
                    Logger.info(AppStoreAdapter.this.context.getString(R.string.log_installing) + app.name);
                }
                Process process = null;
                BufferedReader outReader = null;
                BufferedReader errReader = null;
                try {
                    // Runs pm install -r, which replaces an installed package of the same name;
                    // waitFor blocks until the process exits, and only then is its output read.
                    process = Runtime.getRuntime().exec(new String[]{"/system/bin/pm", "install", "-r", path});
                    process.waitFor();
                    StringBuilder successBuilder = new StringBuilder();
                    StringBuilder errorBuilder = new StringBuilder();
                    outReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = outReader.readLine()) != null) {
                        successBuilder.append(line);
                    }
                    while ((line = errReader.readLine()) != null) {
                        errorBuilder.append(line);
                    }
                    // The APK is deleted whatever the installer printed, so a failed install needs
                    // a fresh download.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    String successMsg = successBuilder.toString();
                    String errorMsg = errorBuilder.toString();
                    // Success is decided only by the word Success or success in standard output.
                    // For example, output "Success" gives status 5 and the onInstalled callback;
                    // any other output gives status 6, a row refresh and a toast with the error
                    // stream text, both only when a callback is set.
                    if (successMsg.contains("Success") || successMsg.contains("success")) {
                        FileCache.Callback callback = cache.listener;
                        if (callback != null) {
                            app.status = 5;
                            callback.onInstalled(app);
                        }
                    } else if (cache.listener != null) {
                        app.status = 6;
                        notifyItemChanged(app);
                        new Handler(Looper.getMainLooper()).post(new InstallFailToast(AppStoreAdapter.this.context, errorMsg));
                    }
                    Logger.info("successMsg = " + successMsg + " ,errorMsg = " + errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("installAPK err");
                    if (cache.listener != null) {
                        app.status = 6;
                        String message = e.getMessage();
                        new Handler(Looper.getMainLooper()).post(new InstallFailToast(AppStoreAdapter.this.context, message));
                    }
                } finally {
                    try {
                        if (outReader != null) {
                            outReader.close();
                        }
                        if (errReader != null) {
                            errReader.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (process != null) {
                        process.destroy();
                    }
                    // Removing the package lets a later completion install it again; the unlock
                    // must stay in the finally block so it always runs, or every later install
                    // would block on the lock.
                    if (app.packageName != null) {
                        FileCache.installingPackages.remove(app.packageName);
                    }
                    cache.lock.writeLock().unlock();
                }
            }
        }).start();
    }

    /**
     * Returns a new list of the checked items, so the caller can keep it while checks change.
     */
    public List<AppInfo> snapshotItems() {
        return new ArrayList<>(this.checkedItems.values());
    }

    /**
     * Does nothing without a download manager; otherwise it leaves selection mode and enqueues
     * each given item in list order, logging each name.
     */
    public void replaceItems(List<AppInfo> items) {
        if (this.downloadManager == null) return;
        setSelectionMode(false);
        for (AppInfo item : items) {
            this.downloadManager.enqueue(item);
            Logger.info(this.context.getString(R.string.log_queued) + item.name);
        }
    }
}
