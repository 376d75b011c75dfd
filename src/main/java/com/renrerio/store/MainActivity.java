/*
 * Store screen built from a downloaded app list. onCreate finds the rows and starts AppListThread,
 * which downloads and parses the XML off the main thread and fills in installed versions. It then
 * posts the category names and groups back to the UI thread for showTitles. A second pass
 * downloads each icon and posts a refresh of every grid that already has an adapter. The
 * load…GridData methods give a grid a new adapter and can move focus into it; titleIndex names the
 * title that focus returns to.
 */
package com.renrerio.store;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.Logger;
import app.listener2.AppInfo;
import app.listener2.AppListParser;
import app.listener2.AppPageData;
import app.listener2.MainKeyListener;
import app.listener2.NoOpClickListener;
import app.listener2.TitleFocusListener;
import app.store.ui.AppGridAdapter;
import app.store.ui.AppListAdapter;

import com.renrerio.store.utils.StoreUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * 标题栏方式的商店页面：一行分类标题，推荐、分类、管理三行内容。
 */
public class MainActivity extends Activity {
    /**
     * Index into titleRow of the title that loadGridData points a grid's up-focus at.
     */
    public int titleIndex = 0;

    /**
     * Grid position last selected through loadGridData.
     */
    public int selectedIndex = 0;

    public int pageIndex = 0;

    /**
     * Both lists are replaced on the UI thread once parsing ends and stay empty until then.
     */
    public List<String> categoryNames = new ArrayList<>();

    public List<AppPageData> appGroups = new ArrayList<>();

    /**
     * Equals categoryNames.size() after loading.
     */
    public int categoryCount = 0;

    public String currentCategory;

    public AppInfo pendingApp;

    // 0 推荐, 1 分类, 2 管理
    public View[] tabRows = new View[3];

    /**
     * Holds one focusable TextView per category, added by showTitles.
     */
    public LinearLayout titleRow;

    public ImageView tjImageView;

    public MGridView tjGridView;

    public MGridView otherGridView;

    public MGridView glGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        titleRow = findViewById(R.id.title_row);
        tjImageView = findViewById(R.id.tj_image);
        tjGridView = findViewById(R.id.tj_grid);
        otherGridView = findViewById(R.id.other_grid);
        glGridView = findViewById(R.id.gl_grid);
        tabRows[0] = findViewById(R.id.tab_row_recommend);
        tabRows[1] = otherGridView;
        tabRows[2] = glGridView;

        // Started after all views are looked up, since the thread's posted runnables use titleRow
        // and the grids.
        new AppListThread().start();
    }

    /**
     * 高亮获得焦点的View：背景换成drawable，四周留出left、right、top、bottom(dp)的边框。
     */
    public static void highlightView(Activity activity, View view, int drawable, int left, int right, int top, int bottom) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(drawable);
        // The dp values go to setPadding in left, top, right, bottom order after
        // StoreUtils.dpToPx.
        view.setPadding((int) StoreUtils.dpToPx(activity, left), (int) StoreUtils.dpToPx(activity, top), (int) StoreUtils.dpToPx(activity, right), (int) StoreUtils.dpToPx(activity, bottom));
    }

    public void loadTJGridData(List<AppInfo> list, int position, boolean notify, boolean requestFocus, boolean keepFocus) {
        // With notify false no adapter is built, so the grid keeps its current one.
        loadGridData(tjGridView, notify ? new AppGridAdapter(this, list) : null, position, requestFocus);
    }

    public void loadOtherGridData(List<AppInfo> list, int position, boolean notify, boolean requestFocus, boolean keepFocus) {
        loadGridData(otherGridView, notify ? new AppGridAdapter(this, list) : null, position, requestFocus);
    }

    public void loadGlGridData(List<AppInfo> list, int position, boolean notify, boolean requestFocus, boolean keepFocus) {
        loadGridData(glGridView, notify ? new AppListAdapter(this, list) : null, position, requestFocus);
    }

    public void loadGridData(MGridView grid, BaseAdapter adapter, int position, boolean requestFocus) {
        // A null adapter keeps the current one, so a call can just move focus.
        if (adapter != null) {
            grid.setAdapter(adapter);
        }
        if (requestFocus) {
            // 按上键回到这一行的标题
            grid.setNextFocusUpId(titleRow.getChildAt(titleIndex).getId());
            grid.setFocusable(true);
            grid.setFocusableInTouchMode(true);
            grid.requestFocus();
            // Selection is set after focus is taken, and the position is stored in selectedIndex.
            grid.setSelection(position);
            selectedIndex = position;
        }
    }

    // 每个分类一个标题
    public void showTitles() {
        // Each call appends one title per name without clearing titleRow, so it is meant to run
        // once per load.
        for (String name : categoryNames) {
            TextView title = new TextView(this);
            // A generated id lets the grids and the image point their up-focus at this title.
            title.setId(View.generateViewId());
            title.setText(name);
            title.setFocusable(true);
            title.setFocusableInTouchMode(true);
            title.setOnFocusChangeListener(new TitleFocusListener(this));
            title.setOnKeyListener(new MainKeyListener(this));
            title.setOnClickListener(new NoOpClickListener(this));
            titleRow.addView(title);
        }
        if (titleRow.getChildCount() > 0) {
            tjImageView.setNextFocusUpId(titleRow.getChildAt(0).getId());
            tjGridView.setNextFocusUpId(titleRow.getChildAt(0).getId());
            // Focus starts on the first category; with no categories nothing is focused.
            titleRow.getChildAt(0).requestFocus();
        }
    }

    public class AppListThread extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                is = new URL(MyMainActivity.appListUrl(MainActivity.this)).openStream();
                AppListParser xmlHandler = new AppListParser();
                spf.newSAXParser().parse(is, xmlHandler);
                for (AppPageData group : xmlHandler.categories) {
                    group.selected = group.apps.size();
                    // selected is set to the app count, and pageCount rounds it up to pages of 9:
                    // 10 apps give (10+8)/9 = 2, 9 give 1, none give 0.
                    group.pageCount = (group.selected + 8) / 9;
                    for (AppInfo app : group.apps) {
                        try {
                            // Looks up each app by package name to compare the installed version
                            // with the offered one.
                            PackageInfo pkgInfo = getPackageManager().getPackageInfo(app.packageName, 0);
                            app.oldVersion = pkgInfo.versionCode;
                            app.oldSize = Formatter.formatFileSize(MainActivity.this, new File(pkgInfo.applicationInfo.sourceDir).length());
                            // Status is 1 when the installed versionCode is below netVersion and 2
                            // otherwise; e.g. installed 3 and offered 5 give 1, while equal
                            // versions give 2.
                            app.status = app.oldVersion < app.netVersion ? 1 : 2;
                        } catch (PackageManager.NameNotFoundException e) {
                            // 未安装，保持状态0
                        }
                    }
                }
                // The list fields are swapped only on the UI thread, after the versions are filled
                // in, so the screen gets complete entries.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        categoryNames = xmlHandler.categoryNames;
                        appGroups = xmlHandler.categories;
                        categoryCount = categoryNames.size();
                        showTitles();
                    }
                });
                // 图标下载完后刷新各行
                for (AppPageData group : xmlHandler.categories) {
                    // Icons load one by one after the titles are posted; a failed icon is logged
                    // and left unset while the rest go on.
                    for (AppInfo app : group.apps) {
                        try (InputStream in = new URL(app.logoUrl).openStream()) {
                            app.icon = BitmapFactory.decodeStream(in);
                        } catch (Exception e) {
                            Logger.error("GetAppIconTh " + app.logoUrl + " " + e);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only grids that already have an adapter are refreshed; adapters built
                        // later read the loaded icons when created.
                        for (MGridView grid : new MGridView[] {tjGridView, otherGridView, glGridView}) {
                            if (grid.getAdapter() != null) {
                                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A download or parse failure before the first post stops the thread after
                // logging, so no titles are shown.
                Logger.error("GetAppTh " + e);
            } finally {
                // The list stream stays open through the icon downloads and is closed here on
                // every path.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
