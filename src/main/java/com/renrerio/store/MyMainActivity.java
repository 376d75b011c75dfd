/*
 * Drives a landscape app-store screen. onCreate posts message 4 to MainHandler, which starts
 * background threads that download and parse an XML app catalogue, merge it with the installed
 * launcher apps, and fetch icons and sizes. Message 1 then fills the category list and the first
 * grid page. Threads share state through public fields, chiefly pageList (one AppPageData per
 * category, the last holding installed apps), pageCount, pageIndex, gridSelIndex and tabPosition.
 * Downloads stream an APK into the files directory and install it through an su shell, and a
 * package broadcast receiver keeps statuses and the visible grid in step with installs and
 * removals.
 */
package com.renrerio.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.listener2.AppDbHelper;
import app.listener2.AppInfo;
import app.listener2.AppListParser;
import app.listener2.AppLongClickListener;
import app.listener2.AppPageData;
import app.listener2.CategoryClickListener;
import app.listener2.CategorySelectListener;
import app.listener2.ClockTask;
import app.listener2.ConfirmDialog;
import app.listener2.FocusUpKeyListener;
import app.listener2.GestureTouchListener;
import app.listener2.GridItemClickListener;
import app.listener2.GridItemSelectedListener;
import app.listener2.GridKeyListener;
import app.listener2.InstallAllClickListener;
import app.listener2.NoopFocusListener;
import app.listener2.TitleListKeyListener;
import app.store.ui.CategoryAdapter;
import app.store.ui.UpdateAppAdapter;
import app.auth.EmptyHolder;
import app.auth.Logger;

import com.renrerio.store.utils.ImageSelecter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MyMainActivity extends Activity implements GestureDetector.OnGestureListener {
    /**
     * Android gives each user a block of 100000 uids, so dividing a uid by this yields the user id
     * passed to the reflective size query.
     */
    public static final int PER_USER_RANGE = 100000;
    /**
     * Message code that MainHandler answers by opening the system package installer on Apk.apk in
     * the files directory; its bundle only has to be non-null.
     */
    public static final int SHOW_INSTALL_MSG = 7;
    public static final int UPDATE_VIEW_STATUS = 9;

    public TextView installStatusText;

    public TextView downloadText;

    public RelativeLayout featureLayout;

    public TextView hintView;

    public ImageSelecter imageSelecter;

    public List<AppInfo> appList;

    public UpdateAppAdapter otherGridAdapter;

    public GestureDetector gestureDetector;

    public TextView versionText;

    public ListView appListView;

    public ImageView iconView;

    public TextView tipText;

    public ProgressBar progressBar;

    public GridView gridView;

    public Context activityContext;

    public Animation fadeAnimation;

    /**
     * Index of the selected category in pageList. The package receiver treats 0 as
     * recommendations, 1 to 3 as categories sharing one grid, and 4 as the installed-app
     * management view that is rebuilt whole.
     */
    public int tabPosition;

    /**
     * Selected cell within the current 9-cell grid page, from 0 to 8. It is restored after page
     * reloads and combined with pageIndex to get an absolute list index.
     */
    public int gridSelIndex = 0;

    /**
     * Zero-based page of the current category shown in the grid, 9 entries per page, so page 2
     * covers list indices 18 to 26.
     */
    public int pageIndex = 0;

    /**
     * Number of 9-entry pages in the current category, recomputed by loadOtherGridData and onFling
     * with a rounded-up division: 19 entries give 2 full pages plus 1, so 3.
     */
    public int totalPages = 0;

    public BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * One core thread and one maximum thread over an unbounded LinkedBlockingQueue, so tasks
     * submitted here, such as AppDownloadTask, run strictly one at a time in submission order.
     * Extra tasks wait in the queue instead of being rejected.
     */
    public ThreadPoolExecutor taskExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.MINUTES, taskQueue);

    public AppInfo pendingApp = null;

    // 以root身份执行命令，返回进程退出码，失败时返回-1
    public static int RootCommand(String command) {

        // Runs the command as root and returns the su process exit code, or -1 on any failure.
        Process process = null;

        DataOutputStream os = null;

        try {
            // The command is written to the stdin of an su shell, followed by exit, so waitFor
            // returns once the shell ends and its status reflects the last command run. If su
            // cannot be started, the exception path returns -1.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            int exitCode = process.waitFor();
            Logger.debug("SystemManageri:" + exitCode);
            return exitCode;
        } catch (Exception e) {
            Logger.debug("SystemManager" + e.getMessage());
            return -1;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
    }

    // app.xml的地址，可在 server_config_pref 中设置
    public static String appListUrl(Context context) {
        // Falls back to a built-in catalogue address when no value is stored under app_list_url,
        // so the preference only needs writing to override the default.
        return context.getSharedPreferences("server_config_pref", Context.MODE_PRIVATE)
                .getString("app_list_url", "http://appstore.example/zm/corex/app.xml");
    }

    /**
     * Example: uid 1010123 divided by 100000 gives user 10, and any uid below 100000 gives user 0.
     */
    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    /**
     * Installs the file at filePath with pm install -r inside an su shell, replacing an existing
     * app of the same package. Returns true unless pm's error output contains Failure or an
     * exception is thrown before the check.
     */
    public boolean install(String filePath) {
        Process process = null;
        DataOutputStream os = null;
        BufferedReader errorStream = null;
        boolean result = false;
        String msg = "";
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // The path is wrapped in single quotes and each embedded quote becomes quote,
            // backslash, quote, quote. So a'b.apk is passed as 'a'\''b.apk' and reaches pm as one
            // argument with the quote intact.
            String command = "pm install -r '" + filePath.replace("'", "'\\''") + "'\n";
            // The command is written as UTF-8 bytes instead of writeBytes, because writeBytes
            // keeps only the low byte of each char and would corrupt non-ASCII path characters.
            os.write(command.getBytes(Charset.forName("utf-8")));
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            // The error stream is read only after the shell has exited, so the Failure check below
            // sees pm's complete error output.
            process.waitFor();
            errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = errorStream.readLine()) != null) {
                msg += line;
            }
            Logger.debug("===========msg:" + msg);
            // 错误输出中含有Failure视为安装失败，成功时没有错误输出
            if (!msg.contains("Failure")) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error("TAG" + e.getMessage() + e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                Logger.error("TAG" + e.getMessage() + e);
            }
        }
        return result;
    }

    /**
     * Returns false when there is no active network; otherwise it compares the active network's
     * legacy type constant with connType, for example TYPE_WIFI in isWIFI.
     */
    public static boolean isConnectionType(Context context, int connType) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.getType() == connType;
    }

    public static boolean isWIFI(Context context) {
        return isConnectionType(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Runs chmod 777 on the path as a separate process and returns without waiting for it, so the
     * mode may not have changed yet when this returns. An exec failure is only printed.
     */
    public static void setPermission(String filename) {
        String command = "chmod 777 " + filename;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 自适应图标等非BitmapDrawable的图标需要画到Bitmap上
    public static Bitmap iconBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, not a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables, such as adaptive icons, are rendered at their intrinsic size onto a new
        // ARGB_8888 bitmap. The bounds are set to the whole canvas first because draw paints into
        // the drawable's current bounds.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //适用于反射
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * Callback for querySinglePackageSize, arriving on a binder thread. It stores the
         * package's code size as a human-readable string in sizeMap, then starts a
         * SizeRefreshThread at once, so each single-package result redraws the grid.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            sizeMap.put(pStats.packageName, Formatter.formatFileSize(MyMainActivity.this, pStats.codeSize));

            new SizeRefreshThread().start();
        }
    }

    public class SizeRefreshThread extends Thread {

        @Override
        public void run() {
            // Works on the last category, the installed-app list, and copies each entry's
            // formatted size from sizeMap by package name. Entries whose size has not arrived get
            // null. It then sends message 3 so the grid adapter is notified on the UI thread.
            List<AppInfo> list = pageList.get(pageCount - 1).apps;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                AppInfo appItem = list.get(i);
                appItem.netSize = sizeMap.get(appItem.packageName);
            }

            //刷新UI
            mHandler.sendEmptyMessage(3);
        }
    }

    //适用于反射
    public class CountingSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * Callback for queryPackageSize, used when the sizes of the whole installed list are
         * requested together. Callbacks are counted so the grid is refreshed once, after the last
         * of sizeTotal results, rather than once per package.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // 回调来自多个binder线程，计数需同步
            synchronized (MyMainActivity.this) {
                sizeMap.put(pStats.packageName, Formatter.formatFileSize(MyMainActivity.this, pStats.codeSize));
                sizeCounter++;

                // 所有App的大小都查询完后再刷新
                if (sizeTotal == sizeCounter) {
                    // Resetting the counter after the final callback lets a new batch start
                    // cleanly. With sizeTotal 12, the twelfth callback starts the refresh and sets
                    // the counter back to 0.
                    new SizeRefreshThread().start();
                    sizeCounter = 0;
                }
            }
        }
    }

    /**
     * Handles package added, removed and changed broadcasts, which onCreate registers with the
     * package data scheme. Each matching broadcast starts a new thread that re-reads the package
     * and patches every category list and the visible grid cell.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.debug("appReceiver " + action);

            if (null == action) {
                return;
            }

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                    Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // For an add, the current grid adapter is redrawn on the UI thread straight away,
                // before the background lookup below updates the stored statuses.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("安装了新的App");
                            if (otherGridAdapter != null) {
                                otherGridAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                // The package name is the scheme-specific part of the package: data Uri carried by
                // these broadcasts.
                String packageName = intent.getData().getSchemeSpecificPart();

                Thread thread = new Thread() {
                    @Override
                    public void run() {

                        // A probe entry with only the package name and status 2 lets indexOf find
                        // the package in each category list through AppInfo equality. If the
                        // lookups below fail, the same probe is used to find entries to mark as
                        // removed.
                        final AppInfo appInfo = new AppInfo(null, packageName, null, 0, 2, null, 0, 0,
                                null, null, null, null, null, null);
                        boolean installed = true;
                        PackageInfo packageInfo;
                        try {
                            // These lookups throw NameNotFoundException once the package is no
                            // longer installed. That sends control to the removal branch with
                            // installed set to false.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                            final String name = applicationInfo.loadLabel(packageManager).toString();
                            final Bitmap icon = iconBitmap(applicationInfo.loadIcon(packageManager));

                            packageInfo = packageManager.getPackageInfo(packageName, 0);
                            final int version = packageInfo.versionCode;

                            // pageCount is the number of categories, so this visits every category
                            // list. A match is marked installed (status 2) with the fresh version,
                            // icon and label. A package missing from the last list is appended
                            // there with netVersion 0, after a size query for it alone.
                            for (int i = 0; i < pageCount; i++) {
                                List<AppInfo> tmpList = pageList.get(i).apps;
                                // 获取该app在apps中的position
                                int position = tmpList.indexOf(appInfo);
                                if (position >= 0) {
                                    //已经存在  更新状态
                                    AppInfo appItem = tmpList.get(position);
                                    appItem.oldVersion = version;
                                    appItem.icon = icon;
                                    appItem.name = name;
                                    appItem.status = 2;
                                } else if (i == pageCount - 1) {

                                    appInfo.packageName = packageName;
                                    appInfo.oldVersion = version;
                                    appInfo.icon = icon;
                                    appInfo.name = name;
                                    appInfo.status = 2;
                                    appInfo.netVersion = 0;

                                    sizeCounter = 1;
                                    querySinglePackageSize(packageName);

                                    tmpList.add(appInfo);
                                }
                                // Only the category on screen is redrawn. The list position maps
                                // to a grid page and cell at 9 cells per page: position 20 is page
                                // 2, cell 2. The cell is touched only when that page is the one
                                // shown.
                                if (i == tabPosition) {
                                    switch (tabPosition) {
                                        case 0:
                                            Logger.info("显示推荐");
                                            int tablePos = position / 9;
                                            if (pageIndex == tablePos) {
                                                final int idx = position % 9;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Each grid cell is a ViewGroup whose second child
                                                        // is a FrameLayout holding a progress bar and then a
                                                        // status text. Missing children are skipped, so a
                                                        // cell that is not laid out is left alone.
                                                        ViewGroup viewGroup = (ViewGroup) gridView.getChildAt(idx);
                                                        if (null != viewGroup) {
                                                            FrameLayout statusLayout = (FrameLayout) viewGroup.getChildAt(1);
                                                            if (statusLayout != null) {
                                                                final ProgressBar downloadProgress = (ProgressBar) statusLayout.getChildAt(0);
                                                                if (downloadProgress != null) {
                                                                    // This code already runs on the UI thread, so the
                                                                    // nested runOnUiThread calls execute immediately
                                                                    // instead of being queued.
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            downloadProgress.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                                final TextView downloadText = (TextView) statusLayout.getChildAt(1);
                                                                if (downloadText != null) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Logger.info("刷新TextView");
                                                                            // An installed package's cell switches to the launch
                                                                            // background and the run label.
                                                                            downloadText.setBackgroundResource(R.drawable.frame_local_launch);
                                                                            downloadText.setText(appContext.getResources().getString(R.string.run_str));
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            Logger.info("加载 影视/工具/游戏 都共用一个GridView");
                                            tablePos = position / 9;
                                            if (pageIndex == tablePos) {
                                                final int idx = position % 9;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup viewGroup = (ViewGroup) gridView.getChildAt(idx);
                                                        if (null != viewGroup) {
                                                            FrameLayout statusLayout = (FrameLayout) viewGroup.getChildAt(1);
                                                            if (statusLayout != null) {
                                                                final ProgressBar downloadProgress = (ProgressBar) statusLayout.getChildAt(0);
                                                                if (downloadProgress != null) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            downloadProgress.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                                final TextView downloadText = (TextView) statusLayout.getChildAt(1);
                                                                if (downloadText != null) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            downloadText.setBackgroundResource(R.drawable.frame_local_launch);
                                                                            downloadText.setText(appContext.getResources().getString(R.string.run_str));
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        // The management view shows the installed list itself, so
                                        // the whole current page is rebuilt from the last
                                        // category. Focus stays on the grid only if it already had
                                        // it.
                                        case 4: {
                                            Logger.info("显示管理");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (gridView.isFocused()) {
                                                        loadGlGridData(pageList.get(pageCount - 1).apps, gridSelIndex, true, true, false);
                                                    } else {
                                                        loadGlGridData(pageList.get(pageCount - 1).apps, gridSelIndex, true, false, false);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Logger.info("appReceiver err=" + e.getMessage());
                            installed = false;
                        }

                        // On removal, every category entry for the package goes back to status 0.
                        // Only the last category, the installed-app list, drops the entry;
                        // catalogue categories keep it so it can be downloaded again.
                        if (!installed) {
                            Logger.info("删除App");
                            for (int i = 0; i < pageCount; i++) {
                                List<AppInfo> tmpList = pageList.get(i).apps;
                                int index = tmpList.indexOf(appInfo);
                                Logger.info("index=" + index);
                                if (index >= 0) {
                                    AppInfo appItem = tmpList.get(index);
                                    appItem.status = 0;

                                    if (i == pageCount - 1) {
                                        tmpList.remove(index);
                                    }

                                    Logger.info("i = " + i + " mPosition = " + tabPosition);
                                    if (i == tabPosition) {
                                        final int position = index;
                                        switch (tabPosition) {
                                            case 0: {
                                                int tablePos = position / 9;
                                                if (pageIndex == tablePos) {
                                                    final int idx = position % 9;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup viewGroup = (ViewGroup) gridView.getChildAt(idx);
                                                            if (null != viewGroup) {
                                                                FrameLayout statusLayout = (FrameLayout) viewGroup.getChildAt(1);
                                                                if (statusLayout != null) {
                                                                    final ProgressBar downloadProgress = (ProgressBar) statusLayout.getChildAt(0);
                                                                    if (downloadProgress != null) {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                downloadProgress.setVisibility(View.GONE);
                                                                            }
                                                                        });
                                                                    }

                                                                    final TextView downloadText = (TextView) statusLayout.getChildAt(1);
                                                                    if (downloadText != null) {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // A removed package's cell reverts to the download
                                                                                // background and label.
                                                                                downloadText.setBackgroundResource(R.drawable.frame_net_download);
                                                                                downloadText.setText(appContext.getResources().getString(R.string.download_str));
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            break;
                                            case 1:
                                            case 2:
                                            case 3: {
                                                int tablePos = position / 9;
                                                if (pageIndex == tablePos) {
                                                    final int idx = position % 9;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup viewGroup = (ViewGroup) gridView.getChildAt(idx);
                                                            if (null != viewGroup) {
                                                                FrameLayout statusLayout = (FrameLayout) viewGroup.getChildAt(1);
                                                                if (statusLayout != null) {
                                                                    final ProgressBar downloadProgress = (ProgressBar) statusLayout.getChildAt(0);
                                                                    if (downloadProgress != null) {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                downloadProgress.setVisibility(View.GONE);
                                                                            }
                                                                        });
                                                                    }
                                                                    final TextView downloadText = (TextView) statusLayout.getChildAt(1);
                                                                    if (downloadText != null) {
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                downloadText.setBackgroundResource(R.drawable.frame_net_download);
                                                                                downloadText.setText(appContext.getResources().getString(R.string.download_str));
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                            break;
                                            case 4: {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (gridView.isFocused()) {
                                                            loadGlGridData(pageList.get(pageCount - 1).apps, gridSelIndex, true, true, false);
                                                        } else {
                                                            loadGlGridData(pageList.get(pageCount - 1).apps, gridSelIndex, true, false, false);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // After any add or removal, the last category's count and page total are
                        // recomputed at 9 entries per page. 20 installed apps give 20 / 9 = 2 plus
                        // 1 for the remainder, so 3 pages.
                        if (pageList != null && pageList.size() > 0) {

                            AppPageData pageData = pageList.get(pageCount - 1);
                            int count = pageData.apps.size();

                            pageData.selected = count;

                            pageData.pageCount = count / 9;

                            if (0 < count % 9) {
                                pageData.pageCount += 1;
                            }
                        }
                    }
                };

                thread.start();
            }
        }
    };

    /**
     * Shows page pageIndex of list in the grid, 9 entries at a time. With notify it builds a new
     * UpdateAppAdapter for that slice and recomputes totalPages. With requestFocus it focuses the
     * grid and selects either position or, with keepFocus, the previous cell clamped to the new
     * page's size.
     */
    public void loadOtherGridData(final List<AppInfo> list, final int position, boolean notify, boolean requestFocus, boolean keepFocus) {
        Logger.info("loadOtherGridData:" + position);

        Logger.info("list=" + list.size());

        int keepPos = gridSelIndex;

        if (notify) {
            int total = list.size();

            // 每页显示9个
            int startIdx = pageIndex * 9;
            // Example: 20 entries at pageIndex 2 give the slice from 18 to 20, two entries, and
            // totalPages 3. An empty slice returns before the adapter or focus are touched.
            int endIdx = startIdx + 9;
            if (endIdx > total) {
                endIdx = total;
            }
            List<AppInfo> subList = list.subList(startIdx, endIdx);
            if (subList.size() == 0) {
                return;
            }

            Logger.info("共有" + subList.size() + "个");
            if (keepFocus) {
                int subSize = subList.size();
                // A remembered cell past the end of a shorter page moves to that page's last cell,
                // so cell 5 on a 2-entry page becomes cell 1.
                if (subSize <= keepPos) {
                    keepPos = subSize - 1;
                }
            }

            otherGridAdapter = new UpdateAppAdapter(appContext, subList, tabPosition);
            if (total % 9 != 0) {
                totalPages = total / 9 + 1;
            } else {
                totalPages = total / 9;
            }
            gridView.setAdapter(otherGridAdapter);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(10);
        }

        if (requestFocus) {
            if (!gridView.isFocused()) {
                gridView.setFocusable(true);
                gridView.setFocusableInTouchMode(true);
                gridView.requestFocus();
            }

            if (keepFocus) {
                gridSelIndex = keepPos;
            } else {
                gridSelIndex = position;
            }

            Logger.debug("loadOtherGridData position = " + position);
            Logger.debug("loadOtherGridData curSelIndex = " + gridSelIndex);

            // The selection is posted to the grid's message queue, so it runs after the view has
            // processed the adapter change made above.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(gridSelIndex);

                    Logger.debug("spYyToolGridV current num " + gridView.getChildCount());
                }
            });
        }
    }

    public AppInfo selectedApp;

    /**
     * Shows the current page of the installed-app list using the management adapter type 4, with
     * the same 9-per-page slicing as loadOtherGridData but without updating totalPages. A null
     * list leaves the grid unchanged. When focusing, the posted action always selects the first
     * cell.
     */
    public void loadGlGridData(List<AppInfo> list, int position, boolean notify,
                               boolean requestFocus, boolean smooth) {
        Logger.debug("loadGlGridData");
        if (notify) {
            if (null == list) {
                return;
            }

            int total = list.size();

            int startIdx = pageIndex * 9;
            int endIdx = startIdx + 9;
            if (endIdx > total) {
                endIdx = total;
            }

            List<AppInfo> subList = list.subList(startIdx, endIdx);

            gridView.setAdapter(new UpdateAppAdapter(appContext, subList, 4));
        }

        if (requestFocus) {
            if (!gridView.isFocused()) {
                gridView.setFocusable(true);
                gridView.setFocusableInTouchMode(true);
                gridView.requestFocus();
            }

            gridView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("glGridV onGlobalLayout");
                    gridSelIndex = 0;
                    gridView.setSelection(gridSelIndex);
                }
            });

        }
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and worker threads post
     * their view work through it. Cases return right after their block; unknown codes fall to
     * default and are ignored.
     */
    public class MainHandler extends Handler {
        public final MyMainActivity activity = MyMainActivity.this;

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                // Code 10086 shows a long toast near the top of the screen announcing that a new
                // version is being installed, and reads no bundle data.
                case 10086: {
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View layout = inflater.inflate(R.layout.normal_toast, null);
                    TextView text = layout.findViewById(R.id.title_tv);
                    text.setText("发现新版本,正在为您更新升级!");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.TOP, 50, 50);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
                return;
                // Sent by AppListThread once the first category has been merged, so the category
                // list appears while later categories are still processed. The key, selection,
                // click and focus listeners are attached here because the list has data only from
                // this point.
                case 1: {
                    pageIndex = 0;

                    CategoryAdapter adapter = new CategoryAdapter(appContext, tabNames);

                    Logger.info("attrs=" + tabNames);
                    appListView.setAdapter(adapter);

                    appListView.setFocusable(true);
                    appListView.setFocusableInTouchMode(true);

                    String pkgname = MarketApplication.getAppCtx().getPackageName();
                    // Only when running under the store's own package is the feature layout shown
                    // and the first category loaded into the grid, on page 0, without taking
                    // focus.
                    if (pkgname.equals("com.renrerio.store")) {
                        Logger.info("平板方式加载第一个item的数据");
                        featureLayout.setVisibility(View.VISIBLE);
                        Logger.info("选中2131231069");
                        List<AppInfo> innerList = pageList.get(0).apps;
                        Logger.info("装机必备" + innerList.size());
                        pageIndex = 0;
                        loadOtherGridData(innerList, 0, true, false, false);
                    }

                    appListView.setOnKeyListener(new TitleListKeyListener(this));
                    appListView.setOnItemSelectedListener(new CategorySelectListener(this));
                    appListView.setOnItemClickListener(new CategoryClickListener(this));
                    appListView.setOnFocusChangeListener(new NoopFocusListener(this));

                    Logger.debug("tmpListSize = " + pageList.get(0).apps.size());
                }
                return;
                case 3:
                    // 应用大小查询完后刷新
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    return;
                // Sent once from onCreate. It sets the window background and starts the catalogue,
                // network-info and version-label threads, which run concurrently.
                case 4: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getWindow().getDecorView().setBackgroundResource(R.drawable.main_bg);
                        }
                    });
                    new AppListThread().start();
                    new NetInfoThread().start();
                    new VersionLabelThread().start();
                }
                return;
                // Expects a bundle with newVerStr, oldVerStr and update-url, which are passed to
                // the confirmation dialog. Without a bundle nothing is shown.
                case 6: {
                    if (null != bundle) {
                        String newVerStr = bundle.getString("newVerStr");
                        String oldVerStr = bundle.getString("oldVerStr");
                        String apkurl = bundle.getString("update-url");
                        ConfirmDialog updateDialog = new ConfirmDialog(MyMainActivity.this,
                                R.style.dialog_style, newVerStr, oldVerStr, apkurl);
                        updateDialog.show();
                    }
                }
                return;
                // Fed by sendMsg with a content string, for example install failures and missing
                // launch intents. It shows that text centred in a long toast and ignores messages
                // without a bundle.
                case 5: {
                    if (null != bundle) {
                        String str = bundle.getString("content");
                        Logger.info("str=" + str);
                        LayoutInflater inflater = LayoutInflater.from(appContext);
                        View layout = inflater.inflate(R.layout.short_toast, null);
                        TextView text = layout.findViewById(R.id.content_tv);
                        text.setText(str);
                        Toast toast = new Toast(MyMainActivity.this);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }
                return;
                case SHOW_INSTALL_MSG: {
                    if (null != bundle) {
                        String path = appContext.getFilesDir().getAbsolutePath();
                        File apk = new File(path, "Apk.apk");

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri contentUri = null;
                        // 7.0及以上需要通过FileProvider提供安装包的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority must equal the package name plus .fileProvider as the
                            // app declares it. The read-permission flag lets the installer open
                            // the private file through the content Uri.
                            contentUri = FileProvider.getUriForFile(appContext,
                                    appContext.getPackageName() + ".fileProvider", apk);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Logger.info("contentUri:" + contentUri);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            contentUri = Uri.fromFile(apk);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        }

                        startActivity(intent);

                    }
                }
                return;

                // Opens the app named by marketPackage if it has a launch intent; otherwise it
                // views marketUrl with whatever handles it. It then ends the whole process with
                // System.exit, so nothing after startActivity runs in this activity.
                case 8: {
                    Intent intent = packageManager.getLaunchIntentForPackage(marketPackage);
                    Logger.debug("intent= " + intent);

                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(marketUrl);
                        Logger.info("加载Google");
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }
                    System.exit(0);
                }
                return;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
        System.exit(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 1 dp gives 1.5 + 0.5 =
     * 2.0, so 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public class NetInfoThread extends Thread {
        @Override
        public void run() {
            Logger.debug("GetNetInfoTh ");
            EmptyHolder pack = getVersion();

            if (pack != null) {
                Logger.info("version=" + pack.appURL);
            }
        }
    }

    public EmptyHolder getVersion() {
        return null;
    }

    public void setVersion(EmptyHolder version) {
    }

    public class VersionLabelThread extends Thread {
        @Override
        public void run() {
            // Shows this app's versionName in versionText, then runs a ClockTask every 1000 ms
            // from now on a new Timer. The Timer has its own thread, so it keeps ticking after
            // this thread's run returns.
            String verName = "";

            try {
                PackageManager packageManager = MarketApplication.getAppCtx().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(MarketApplication.getAppCtx().getPackageName(), 0);
                verName = packageInfo.versionName;

                final String label = "应用市场:" + verName;
                runOnUiThread(() -> versionText.setText(label));

                Logger.info("verName=" + verName);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("get verName err" + e.getMessage());
            }

            ClockTask task = new ClockTask(MyMainActivity.this);
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(task, 0, 1000);

            // Thread.run without a Runnable target does nothing, so this call has no effect.
            super.run();
        }
    }

    public class AppDownloadTask implements Runnable {
        public AppInfo app = null;

        public View itemView = null;

        public TextView statusText;

        public ProgressBar progressBar;

        /**
         * Downloads app's APK and installs it with root. The two-argument constructor ties
         * progress and install text to one grid cell. Without a view, progress goes to the
         * activity's shared progress bar and download text.
         */
        public AppDownloadTask(AppInfo app) {
            this.app = app;
        }

        public AppDownloadTask(AppInfo app, View view) {
            this.app = app;
            itemView = view;
        }

        @Override
        public void run() {

            InputStream is = null;
            FileOutputStream os = null;
            boolean result = false;

            // The cell's text views are looked up in a posted UI action, so installStatusText and
            // statusText are set only when that action runs. progressBar is looked up directly on
            // this worker thread.
            if (itemView != null) {
                Logger.info("View 不等于null");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        installStatusText = itemView.findViewById(R.id.installStatusText);
                        installStatusText.setVisibility(View.GONE);
                        statusText = itemView.findViewById(R.id.statusText);
                        statusText.setVisibility(View.VISIBLE);
                    }
                });
                progressBar = itemView.findViewById(R.id.progressBar);
            } else {
                Logger.info("从装机必备中进来的下载");
            }

            Logger.debug("DownApkTh =" + app.name + "appitem" + app);

            if (null == app)
                return;

            final List<Integer> posList = new ArrayList<>();
            final List<Integer> posIdxList = new ArrayList<>();
            final List<Integer> indexList = new ArrayList<>();

            // Statuses are set before the download starts so the grid can show the app as busy: 3
            // in the last category, the installed apps, and 4 in catalogue categories. The
            // recorded page and cell numbers use 10 per page for the first category and 12 for
            // others.
            for (int i = 0; i < pageCount; i++) {
                List<AppInfo> innerList = pageList.get(i).apps;
                // 更新app在内存中的页数据对应的状态值
                if (null != innerList) {
                    int position = innerList.indexOf(app);
                    if (position >= 0) {
                        if (i == pageCount - 1) {
                            AppInfo appItem = innerList.get(position);
                            appItem.status = 3;
                        } else {
                            posList.add(i);

                            if (i == 0) {
                                posIdxList.add(position % 10);
                                indexList.add(position / 10);
                            } else {
                                posIdxList.add(position % 12);
                                indexList.add(position / 12);
                            }

                            AppInfo appItem = innerList.get(position);
                            appItem.status = 4;
                        }
                    }
                }
            }

            String apkUrl = app.url;
            // Without a URL nothing is downloaded, and the statuses set above remain as they are.
            if (null == apkUrl || apkUrl.equals("")) {
                Logger.error("apkUrl err");
                return;
            }

            byte[] bytes = new byte[1024];

            long apkSize = 0;

            boolean isHttp = false;
            if (apkUrl.startsWith("http://")) {
                isHttp = true;
            }

            Logger.debug("apkurl = " + apkUrl);

            String apkName = null;
            // The name keeps the leading slash of the URL's last segment, so a URL ending in
            // /x/app.apk gives /app.apk and memPath + apkName is a path inside memPath. A URL
            // whose only slash is at index 0, or that has none, uses APK.apk.
            int pos = apkUrl.lastIndexOf("/");
            if (pos > 0) {
                apkName = apkUrl.substring(pos);
            } else {
                apkName = "APK.apk";
            }

            String apkPath = memPath + apkName;

            Logger.info("apkName=" + apkName);

            // Any earlier file at the same path is deleted so the write below starts from an empty
            // file.
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }

            // 开始下载
            try {
                Logger.info("apkUrl=" + apkUrl);
                URL url = new URL(apkUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                long total = conn.getContentLength();

                Logger.info("memPath=" + memPath);
                Logger.info("PackageName=" + appContext.getPackageName());
                Logger.info("apkPath=" + apkPath);

                // onCreate sets memPath to the files directory, whose path contains the package
                // name, so the second branch is the usual one. openFileOutput then writes app.apk,
                // without the slash, into that same directory.
                if (!memPath.contains(appContext.getPackageName())) {
                    Logger.info("else");
                    os = new FileOutputStream(apkPath);
                } else {
                    os = activityContext.openFileOutput((apkName.substring(1, apkName.length())),
                            Context.MODE_PRIVATE);
                    Logger.info("apkname=" + apkName.substring(1, apkName.length()));
                }

                apkSize = 0;
                int percent = 0;
                int percent1 = 0;

                int len;
                while ((len = is.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                    apkSize += len;
                    // Percentage of the declared length: 512000 of 2048000 bytes gives 25. An
                    // unknown length, reported as -1, keeps it at 0. The UI is posted only when
                    // the whole-number percentage changes, at most about 101 times per download.
                    percent1 = total > 0 ? (int) (apkSize * 100 / total) : 0;//apkSize需要乘100
                    app.state = percent1;
                    if (percent != percent1) {

                        //UI操作
                        if (null != itemView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(app.state);
                                    // At 100 percent the cell's progress bar and status text give
                                    // way to the installing label.
                                    if (app.state == 100) {
                                        progressBar.setVisibility(View.GONE);
                                        statusText.setVisibility(View.GONE);
                                        installStatusText.setVisibility(View.VISIBLE);
                                        installStatusText.setText("正在安装...");
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The shared bar and download text show progress and the app
                                    // name, and reset to 0 and hide at 100.
                                    MyMainActivity.this.progressBar.setProgress(app.state);
                                    downloadText.setVisibility(View.VISIBLE);
                                    downloadText.setText("正在下载:" + app.name);
                                    if (app.state == 100) {
                                        MyMainActivity.this.progressBar.setProgress(0);
                                        downloadText.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        percent = percent1;
                    }
                }
                os.flush();

                // Installation runs on this worker thread and blocks until the su shell exits. A
                // download exception skips it and leaves result false.
                result = install(apkPath);

            } catch (Exception e) {
                Logger.error("e=" + e.getMessage());
                e.printStackTrace();
                Logger.error("DownApkTh " + apkPath + " err");
            } finally {
                // 下载完成
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("DownApkTh close os err");
                    }
                }

                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("DownApkTh close is err");
                    }
                }
            }

            // A failed download or install shows a toast with the app name through message 5. A
            // success turns the cell's installing label into installed in red, but only while that
            // label is visible.
            if (!result) {
                sendMsg(5, app.name + "  " + appContext.getResources().getString(R.string.install_failure));
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (installStatusText != null) {
                            if (installStatusText.getVisibility() == View.VISIBLE) {
                                installStatusText.setText("已安装");
                                installStatusText.setTextColor(getResources().getColor(R.color.red_bright));
                            }
                        }
                    }
                });

            }

        }
    }

    /**
     * Directory that downloads are written to; onCreate sets it to the files directory in both
     * storage states.
     */
    public String memPath = null;
    public Context appContext;

    /**
     * Returns this app's versionCode, or 0 when the lookup fails.
     */
    public int getAppVer() {
        int ver = 0;

        try {
            PackageInfo verInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            ver = verInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Starts the app's launcher activity. Apps without one get a toast built from the not_found
     * format and the app name, sent through message 5.
     */
    public void launchApp(AppInfo appItem) {
        Intent intent = packageManager
                .getLaunchIntentForPackage(appItem.packageName);
        if (null == intent) {
            final String content = String.format(appContext.getResources()
                    .getString(R.string.not_found), appItem.name);
            sendMsg(5, content);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Stores content under the content key that case 5 of MainHandler reads; null content sends
     * the code alone. The static mHandler must already have been created in onCreate.
     */
    public void sendMsg(final int what, final String content) {
        Message msg = new Message();
        msg.what = what;
        if (null != content) {

            Bundle bundle = new Bundle();
            bundle.putString("content", content);

            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Passes a caller-built bundle, for example one with the newVerStr, oldVerStr and update-url
     * keys that message 6 reads.
     */
    public void sendBundleMsg(final int what, final Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        if (null != bundle) {
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 安全删除文件试图锁
     */
    public ReadWriteLock fileLock = new ReentrantReadWriteLock();

    /**
     * Number of categories, taken from the parsed tab names, not a page count. The last category
     * in pageList holds the installed apps, so pageCount - 1 is its index.
     */
    public int pageCount = 0;

    /**
     * Size callbacks received so far in the current CountingSizeObserver batch; it is compared
     * with sizeTotal under the activity lock.
     */
    public int sizeCounter = 0;

    /**
     * Maps package name to formatted code size. The size observers fill it and SizeRefreshThread
     * reads it; onCreate creates it before any size query.
     */
    public HashMap<String, String> sizeMap;

    /**
     * Number of size callbacks expected in a batch. getLocalAppTh sets it to the installed-list
     * length before issuing the queries.
     */
    public int sizeTotal = 0;

    public class AppListThread extends Thread {
        @Override
        public void run() {
            // Loads the catalogue and builds pageList. Each attempt downloads and parses the XML,
            // appends installed apps to the last category, computes page totals, cross-references
            // catalogue entries with installed versions, rewrites the cache and starts icon
            // downloads. A successful attempt breaks out; an exception moves on to the next of at
            // most 3 attempts.
            Logger.info("GetAppTh ");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            final String path = appListUrl(appContext);

            InputStream is = null;
            // 最多尝试3次
            for (int i = 0; i < 3; i++) {
                // Each attempt opens a new connection and parser, so a retry starts from the
                // stream again.
                try {
                    URL url = new URL(path);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    is = conn.getInputStream();

                    AppListParser xmlHandler = new AppListParser();
                    SAXParser saxParser = spf.newSAXParser();
                    saxParser.parse(is, xmlHandler);
                    pageList = xmlHandler.categories;
                    tabNames = xmlHandler.categoryNames;

                    // tabNames and pageList come from the same parse, and their sizes are assumed
                    // to match when indexing pageList up to pageCount - 1.
                    pageCount = tabNames.size();

                    // 取缓存的app里所有的icon
                    List<AppInfo> apps = cacheStore.loadAll();

                    // Must run after pageList and pageCount are set, because it appends to the
                    // last category and issues the batched size queries.
                    getLocalAppTh();
                    // Page totals are rounded up with a different page size per category: 10 for
                    // the first, 6 for the last and 12 for the others. For example, 25 entries in
                    // the first category give 25 / 10 = 2 plus 1, so 3.
                    for (int i1 = 0; i1 < pageCount; i1++) {
                        AppPageData item = pageList.get(i1);
                        item.selected = item.apps.size();
                        if (i1 == 0) {
                            if (item.selected % 10 > 0) {
                                item.pageCount = item.selected / 10 + 1;
                            } else {
                                item.pageCount = item.selected / 10;
                            }
                        } else if (i1 == pageCount - 1) {
                            if (item.selected % 6 > 0) {
                                item.pageCount = item.selected / 6 + 1;
                            } else {
                                item.pageCount = item.selected / 6;
                            }
                        } else {
                            if (item.selected % 12 > 0) {
                                item.pageCount = item.selected / 12 + 1;
                            } else {
                                item.pageCount = item.selected / 12;
                            }
                        }
                    }

                    // 最后一页是本地已安装的App
                    List<AppInfo> netList = pageList.get(pageCount - 1).apps;
                    // The cross-reference covers only catalogue categories, indices 0 to pageCount
                    // - 2. The cache is cleared first so the saves below replace its contents with
                    // this catalogue.
                    int localCount = pageCount - 1;
                    cacheStore.reset();

                    for (int j = 0; j < localCount; j++) {
                        AppPageData item = pageList.get(j);
                        List<AppInfo> appList = item.apps;

                        int size = appList.size();

                        for (int i2 = 0; i2 < size; i2++) {
                            AppInfo appItem = appList.get(i2);

                            int pos = netList.indexOf(appItem);
                            if (pos >= 0) {
                                AppInfo netItem = netList.get(pos);
                                appItem.oldVersion = netItem.oldVersion;

                                netItem.netVersion = appItem.netVersion;

                                // A catalogue entry installed with an older versionCode becomes 1,
                                // an update, and its installed twin takes the download URL and
                                // status 1 as well. An equal or newer installed version gives 2,
                                // and not installed gives 0. Example: installed 5, catalogue 7
                                // gives 1; installed 7 gives 2.
                                if (netItem.oldVersion < appItem.netVersion) {
                                    netItem.url = appItem.url;

                                    appItem.status = 1;
                                    netItem.status = 1;
                                } else {
                                    appItem.status = 2;
                                }

                            } else {

                                appItem.status = 0;
                            }

                            // Icons from the cache, loaded before the reset, are reused so
                            // AppIconThread downloads only icons that are still missing.
                            int iconPos = apps.indexOf(appItem);
                            if (iconPos >= 0) {
                                appItem.icon = apps.get(iconPos).icon;
                            }
                        }

                        if (j == 0) {
                            // Sent right after the first category is merged, so the list and first
                            // grid page can appear before the other categories are done.
                            mHandler.sendEmptyMessage(1);
                        }

                        cacheStore.saveAll(appList);
                    }

                    // The cached copies are no longer needed once their icons have been copied
                    // across.
                    apps.clear();

                    // One icon thread per category, all running in parallel.
                    for (int i1 = 0; i1 < pageCount; i1++) {
                        AppPageData item = pageList.get(i1);
                        new AppIconThread(item.apps, i1).start();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("GetAppTh " + e.toString());
                    Logger.info("GetAppTh " + e.getMessage());
                } finally {
                    // The stream is closed and cleared after every attempt, success or failure, so
                    // a retry never reads a stale stream.
                    if (null != is) {
                        try {
                            is.close();
                            is = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("GetAppTh close input stream err, "
                                    + e.toString());
                        }
                    }
                }
            }
        }
    }


    /**
     * 下载app图标图片对应的线程
     */

    public class AppIconThread extends Thread {
        /**
         * Category list whose entries this thread fills with icons in place; it is the same list
         * object held in pageList.
         */
        public List<AppInfo> apps;

        public AppIconThread(List<AppInfo> list, int rowIdx) {
            apps = list;
        }

        /**
         * For each entry without an icon and with a non-empty logoUrl, fetches the image and
         * decodes it. When decoding yields a bitmap, it is stored on the entry and saved to the
         * cache. Non-200 responses and errors leave the icon null and move on, and the connection
         * is disconnected after each entry.
         */
        @Override
        public void run() {
            if (null == apps || apps.size() == 0) {
                return;
            }
            HttpURLConnection conn = null;

            int size = apps.size();
            for (int i = 0; i < size; i++) {
                AppInfo appItem = apps.get(i);
                if (null == appItem.icon) {
                    String icon = appItem.logoUrl;
                    Logger.info("GetAppIconTh logoUrl =" + icon);

                    if (null == icon || icon.equals("")) {
                        continue;
                    }
                    try {
                        URL url = new URL(icon);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                            InputStream is = conn.getInputStream();

                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            if (null != bitmap) {
                                appItem.icon = bitmap;
                                cacheStore.saveOrUpdate(appItem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("GetAppIconTh " + icon + " "
                                + e.toString());
                    } finally {
                        if (null != conn) {
                            conn.disconnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Local cache of catalogue entries and their icons. onCreate opens it, and AppListThread
     * reads, resets and rewrites it.
     */
    public AppDbHelper cacheStore;

    /**
     * True only when an active network exists and reports itself available.
     */
    public boolean isNetWorking() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo(); //接收网络信息--ACCESS_NETWORK_STATE权限
        if (net == null) { //没有可用的网络信息
            return false;
        } else if (net.isAvailable()) {
            return true; //能连通网络
        } else {
            return false; //不能连通网络
        }
    }

    public void getLocalAppTh() {
        // Appends to the last category one entry per launcher activity of a non-system app other
        // than this store, sorted by label. Each entry gets status 2 and both versions set to the
        // installed versionCode. A fixed package is then added through an explicit component when
        // installed, and a batched size query is issued for every entry in the list.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                mainIntent, 0);
        // 根据名字进行排序
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        int appCount = apps.size();

        List<AppInfo> tmpList = pageList.get(pageCount - 1).apps;

        for (int i = 0; i < appCount; i++) {
            // Each entry has its own try block, so an unreadable package is logged and skipped
            // without ending the scan.
            try {
                ResolveInfo info = apps.get(i);
                String pkgName = info.activityInfo.applicationInfo.packageName
                        .toString().trim();

                PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
                // 过滤系统级别App
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;
                boolean isSysApp = (0 != (appInfo.flags & ApplicationInfo.FLAG_SYSTEM));
                if (isSysApp) {
                    continue;
                }
                if (pkgName.equals("com.renrerio.store")) {
                    continue;
                }

                Drawable drawable = info.activityInfo.loadIcon(packageManager);
                Bitmap icon = iconBitmap(drawable);

                String name = info.loadLabel(packageManager).toString();

                int version = pkgInfo.versionCode;
                tmpList.add(new AppInfo(name, pkgName, icon, 0, 2, null, version, version,
                        null, null, null, null, null, null));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("GetLocalAppTh err, " + e.toString());
                Logger.error("GetLocalAppTh err, " + e.getMessage());
            }
        }

        try {
            PackageInfo videoPackageInfo = packageManager.getPackageInfo("com.funtvmain", 0);
            int version = videoPackageInfo.versionCode;

            ActivityInfo info = packageManager.getActivityInfo(new ComponentName("com.funtvmain", "com.funtvmain.MyMainActivity"), 0);
            String name = info.loadLabel(packageManager).toString();
            Bitmap icon = iconBitmap(info.loadIcon(packageManager));
            tmpList.add(new AppInfo(name, "com.funtvmain", icon, 0, 2, null, version, version,
                    null, null, null, null, null, null));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error("launcher not install=" + e.getMessage());
        }

        // sizeTotal is set before the queries so CountingSizeObserver can tell when the last
        // callback of this batch has arrived.
        sizeTotal = tmpList.size();

        for (AppInfo appItem : tmpList) {
            queryPackageSize(appItem.packageName);
        }
    }

    public PackageManager packageManager;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views are found before listeners are attached, sizeMap exists
        // before any size query, and the receiver is registered. Message 4 goes out last through
        // the handler created above, so loading starts only after everything is in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        appContext = getApplicationContext();
        activityContext = this;
        packageManager = appContext.getPackageManager();
        gestureDetector = new GestureDetector(activityContext, this);
        cacheStore = new AppDbHelper(appContext);

        mHandler = new MainHandler();

        versionText = findViewById(R.id.version_tv);
        appListView = findViewById(R.id.categroy_list);

        iconView = findViewById(R.id.kp_icon);
        tipText = findViewById(R.id.tip_tv);

        progressBar = findViewById(R.id.all_progress);

        gridView = findViewById(R.id.grid_view);

        imageSelecter = findViewById(R.id.left_catagory_select);
        featureLayout = findViewById(R.id.feature_layout);
        downloadText = findViewById(R.id.download_tv);
        hintView = findViewById(R.id.hint_tv);

        gridView.setOnItemSelectedListener(new GridItemSelectedListener(this));

        gridView.setOnKeyListener(new GridKeyListener(this));

        gridView.setOnItemLongClickListener(new AppLongClickListener(this));

        progressBar.setOnKeyListener(new FocusUpKeyListener(this));

        gridView.setOnItemClickListener(new GridItemClickListener(this));
        progressBar.setOnClickListener(new InstallAllClickListener(this));

        gridView.setOnTouchListener(new GestureTouchListener(this));
        networkOnline = isNetWorking();
        // The grid gets an empty adapter so it has one before the catalogue arrives.
        gridView.setAdapter(new UpdateAppAdapter(appContext, null, 0));

        sizeMap = new HashMap<String, String>();

        // Both branches choose the internal files directory, so where downloads go does not depend
        // on external storage being mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            memPath = activityContext.getFilesDir()
                    .getAbsolutePath();
            Logger.info("if memPath=" + memPath);
        } else {
            memPath = activityContext.getFilesDir()
                    .getAbsolutePath();
            Logger.info("else memPath= " + memPath);
        }

        fadeAnimation = AnimationUtils.loadAnimation(appContext,
                R.anim.fade_in_out);
        // fillAfter keeps the animation's final state applied to the view after it ends.
        fadeAnimation.setFillAfter(true);

        IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data Uri, so the filter needs that scheme for them
        // to match.
        appFilter.addDataScheme("package");
        registerReceiver(packageReceiver, appFilter);

        gestureDetector.setIsLongpressEnabled(true);
        mHandler.sendEmptyMessage(4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("-=--==-=-=-==-");
        // Returns false for every touch; grid gestures are handled by the GestureTouchListener
        // attached in onCreate.
        return false;
    }

    public boolean networkOnline = false;

    /**
     * Package whose launcher activity message 8 opens. marketUrl is the web address viewed instead
     * when that package has no launch intent.
     */
    public String marketPackage = "com.android.vending";

    public String marketUrl = "https://play.google.com";

    public List<String> tabNames;

    public List<AppPageData> pageList;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Vertical flings page through the grid; mostly horizontal flings, and those slower than 1
        // dp in pixels per second, return false. A downward fling on the top row goes back a page.
        // An upward fling goes forward a page, or moves focus to the bottom bar while the feature
        // layout is shown.
        if (Math.abs(velocityX) >= Math.abs(velocityY)) {
            return false;
        } else if (velocityY >= dip2px(this, 1)) {
            // 向下滑动：翻到上一页
            int index = gridSelIndex + pageIndex * 9;
            // index is the absolute list position of the selected cell. Example: page 1, cell 2
            // gives 2 + 9 = 11, which is within 9 to 84 with a cell under 3, so page 0 is loaded
            // keeping cell 2.
            if (index >= 9 && index <= 84 && gridSelIndex < 3) {
                Logger.info("上上上上上上上上上上上上一页");
                Logger.info("上一页");
                AppPageData innerItem = pageList.get(tabPosition);
                int nPageCount = innerItem.pageCount;
                List<AppInfo> apps = innerItem.apps;
                if (nPageCount == 0) {
                    return false;
                }
                int prePage = pageIndex;
                int newPage = prePage - 1;
                if (newPage < 0) {
                    newPage = nPageCount - 1;
                }
                if (newPage == prePage) {
                    return false;
                }
                pageIndex = newPage;
                if (apps != null && apps.size() > 0) {
                    loadOtherGridData(apps, gridSelIndex, true, true, true);
                }
            }

        } else if (velocityY <= -dip2px(this, 1)) {
            // 向上滑动：翻到下一页
            Logger.info("下下下下下一页");

            // Forward paging. With 20 entries, totalPages becomes 3, so pageIndex goes from 0 to 1
            // and from 1 to 2, and a fling on page 2 stops at the page check. Categories with
            // fewer than 10 entries show a toast instead.
            if (!(totalPages == pageIndex)) {

                // While the feature layout is showing, the list and grid give up focus and the
                // progress bar becomes focusable instead of paging.
                if (featureLayout.getVisibility() == View.VISIBLE) {
                    appListView.setFocusable(false);
                    appListView.setFocusableInTouchMode(false);

                    gridView.setFocusable(false);
                    gridView.setFocusableInTouchMode(false);

                    progressBar.setFocusable(true);
                    return true;
                }

                Logger.info("加载更多数据");
                AppPageData innerItem = pageList.get(tabPosition);
                int nPageCount = innerItem.pageCount;
                List<AppInfo> apps = innerItem.apps;
                if (apps.size() < 10) {
                    Toast.makeText(activityContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (nPageCount == 0) {
                    return true;
                }

                if (apps.size() % 9 == 0) {
                    totalPages = apps.size() / 9;
                } else {
                    totalPages = apps.size() / 9 + 1;
                }

                Logger.info("共" + totalPages + "页:page" + nPageCount);

                if (totalPages > pageIndex + 1) {
                    pageIndex++;
                } else {
                    Logger.info(" 页数相同了");
                    return true;
                }

                Logger.info("加载其它的数据");
                loadOtherGridData(apps, gridSelIndex, true, true, true);

                Logger.info("第" + pageIndex + "页");
                Logger.info("app数量:=" + apps.size());
            }
        }
        return false;
    }

    /**
     * Runs pm uninstall -k with the given argument as its package argument, in a plain process
     * rather than su, while holding the file write lock. A file at that path is deleted if
     * present. Success means standard output contains Success or success. Both streams are read
     * after the process has exited.
     */
    public boolean clientUninstall(final String apkPath) {
        final File fileName = new File(apkPath);
        boolean success = false;

        BufferedReader outReader = null;
        BufferedReader errReader = null;
        Process process = null;

        Logger.info("-------------》进入了installAPK：" + apkPath);

        fileLock.writeLock().lock();

        try {
            //第一个参数 -k表示不删除相关的数据文件和缓存文件
            process = Runtime.getRuntime().exec("/system/bin/pm uninstall -k " + apkPath);
            process.waitFor();

            Logger.info("process=" + process);
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            outReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            errReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            String s;

            while ((s = outReader.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errReader.readLine()) != null) {
                errorMsg.append(s);
            }

            //删除安装包
            if (fileName.exists()) {
                Logger.info("------------>删除文件:" + apkPath);

                fileName.delete();
            }
            if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
                Logger.info("------------>删除成功");

                success = true;

            }
            Logger.info("successMsg = " + successMsg
                    + " errorMsg = " + errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("installAPK err" + e.getMessage());
        } finally {
            try {
                if (outReader != null) {
                    outReader.close();
                }
                if (errReader != null) {
                    errReader.close();
                }
            } catch (IOException e) {
            }

            if (process != null) {
                process.destroy();
            }

            // The lock is released in finally so a failed run never leaves installAPK or another
            // uninstall blocked.
            fileLock.writeLock().unlock();
        }
        return success;
    }

    /**
     * Installs the APK with pm install -r in a plain process, not through su, while holding the
     * same write lock as clientUninstall, so the two run one at a time. The APK file is deleted
     * whether or not the install worked. Success means standard output contains Success or
     * success.
     */
    public boolean installAPK(final String apkPath) {
        boolean success = false;

        Logger.debug("installAPK path=" + apkPath);

        fileLock.writeLock().lock();

        Process process = null;

        BufferedReader outReader = null;
        BufferedReader errReader = null;

        try {

            process = Runtime.getRuntime().exec("pm install -r " + apkPath);
            process.waitFor();
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            outReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            Logger.debug("============数据不为空:" + outReader);

            errReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));

            String s;

            while ((s = outReader.readLine()) != null) {
                Logger.debug("静默数据：" + s);
                successMsg.append(s);
            }

            while ((s = errReader.readLine()) != null) {
                errorMsg.append(s);
            }

            File fileName = new File(apkPath);
            Logger.debug("本地文件路径：" + apkPath);
            if (fileName.exists()) {
                Logger.debug("有这个APK，删除这个apk");
                fileName.delete();
            }
            Logger.info("successMsg:" + successMsg.toString());
            if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
                Logger.info("------------>完成下载");
                success = true;
            } else {
                Logger.info("------------>安装失败：无异常捕获");
            }
            Logger.error("successMsg = " + successMsg
                    + " ,errorMsg =" + errorMsg);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("------------>安装失败：捕获异常");
        } finally {
            try {
                if (outReader != null) {
                    outReader.close();
                }
                if (errReader != null) {
                    errReader.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }

            fileLock.writeLock().unlock();
        }

        return success;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public void querySinglePackageSize(String packagename) {
        if (null == packagename) {
            return;
        }

        try {
            // getPackageSizeInfo是隐藏接口，只能通过反射调用
            Method localMethod = packageManager.getClass().getDeclaredMethod(
                    "getPackageSizeInfo", String.class, int.class,
                    IPackageStatsObserver.class);

            // The result arrives later on a binder thread in PackageSizeObserver, which refreshes
            // the grid by itself. A null name returns early; a missing method or failed invoke is
            // logged and ignored.
            localMethod.invoke(packageManager, packagename,
                    getUserId(android.os.Process.myUid()), new PackageSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("queryPackageSize err, " + e.toString());
        }
    }

    public void queryPackageSize(String packagename) {
        if (null == packagename) {
            return;
        }

        try {
            Method localMethod = packageManager.getClass().getDeclaredMethod(
                    "getPackageSizeInfo", String.class, int.class,
                    IPackageStatsObserver.class);

            // Same reflective query, but answered by CountingSizeObserver, so a batch from
            // getLocalAppTh refreshes the grid once after sizeTotal callbacks. The user id comes
            // from this process's uid.
            localMethod.invoke(packageManager, packagename,
                    getUserId(android.os.Process.myUid()), new CountingSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("queryPackageSize err, " + e.toString());
        }
    }

    public int lastSelection = -1;

    /**
     * Activity上的Handler
     */
    public static MainHandler mHandler;

    /**
     * Sets iconView's background for states 0 to 4; any other value leaves it unchanged. It
     * touches a view, so it must be called on the UI thread.
     */
    public void getStatusData(final int state) {
        switch (state) {
            case 0:
                System.out.println("----wifi=" + state);
                iconView.setBackgroundResource(R.drawable.local);
                break;
            case 1:
                iconView.setBackgroundResource(R.drawable.no);
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.wifi);
                break;
            case 3:
                iconView.setBackgroundResource(R.drawable.new_icon);
                break;
            case 4:
                iconView.setBackgroundResource(R.drawable.local1);
                break;
        }
    }

}
