/*
 * Robolectric tests for MyMainActivity's category list and paged app grid, fed by an app list that
 * TestServer serves at the url stored as app_list_url. The list holds five categories: three apps,
 * 25 videos, a tools category led by an item without a version, one game, and a management
 * category with Notes and the store's own package. Setup polls until the category list has an
 * adapter; teardown drains the activity's taskExecutor before stopping the server. Tests send
 * clicks, key events, flings, package broadcasts and handler messages and check grid contents,
 * AppInfo status, toasts and started intents.
 */
package com.renrerio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.listener2.AppDbHelper;
import app.listener2.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {
    private TestServer server;
    private MyMainActivity activity;

    /**
     * Builds one item: name, apk url, mark and a description packing versioncode, logo url and
     * text as space-separated key=value pairs; e.g. item("Chess", "org.example.chess", 1) points
     * at /apk/org.example.chess.apk and /icon/org.example.chess.png.
     */
    private String item(String name, String pkg, int version) {
        return "<item><name>" + name + "</name><url>" + server.url("/apk/" + pkg + ".apk") + "</url><mark>" + pkg
                + "</mark><description>versioncode=" + version + " logo=" + server.url("/icon/" + pkg + ".png")
                + " description=" + name + " app</description></item>";
    }

    @Before
    public void serveAppListAndStart() throws Exception {
        server = new TestServer();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><apps><app name=\"装机必备\">");
        xml.append(item("Player", "org.example.player", 2)).append(item("Notes", "org.example.notes", 1))
                .append(item("Weather", "org.example.weather", 5)).append("</app><app name=\"影视\">");
        // 25 videos at nine per grid page give pages starting at Video0, Video9 and Video18, the
        // last with seven.
        for (int i = 0; i < 25; i++) {
            xml.append(item("Video" + i, "org.example.video" + i, 1));
        }
        // Broken has no url and no versioncode; the tests expect it to be skipped while Files
        // still loads.
        xml.append("</app><app name=\"工具\"><item><name>Broken</name><mark>org.example.broken</mark>")
                .append("<description>no version here</description></item>").append(item("Files", "org.example.files", 1))
                .append("</app><app name=\"游戏\">").append(item("Chess", "org.example.chess", 1))
                .append("</app><app name=\"管理\">").append(item("Notes", "org.example.notes", 1))
                .append(item("Store", "com.renrerio.store", 1)).append("</app></apps>");
        server.files.put("/app.xml", xml.toString().getBytes("UTF-8"));
        // One PNG from the app's own drawables, read relative to the working directory, serves as
        // every icon.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/wifi.png"));
        // Only these five get apks and icons; video, store and clock urls are unserved, though
        // requests for them are still recorded in server.requested.
        for (String pkg : new String[] {"player", "notes", "weather", "files", "chess"}) {
            server.files.put("/icon/org.example." + pkg + ".png", png);
            server.files.put("/apk/org.example." + pkg + ".apk", TestServer.apk());
        }
        // Weather's bytes are text, so its download works but its install fails.
        server.files.put("/apk/org.example.weather.apk", "not an apk".getBytes("UTF-8"));
        // Committed synchronously before the activity is built, so the activity fetches this list.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("app_list_url", server.url("/app.xml")).commit();
        activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // The list loads asynchronously; once the adapter exists, idling runs the UI updates
        // already posted.
        TestServer.await(() -> activity.appListView.getAdapter() != null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void finishDownloadsAndStopServer() throws Exception {
        // Waiting out queued downloads before the server stops keeps tasks from running against a
        // stopped server or on into the next test.
        activity.taskExecutor.shutdown();
        activity.taskExecutor.awaitTermination(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    private GridView grid() {
        return activity.gridView;
    }

    private AppInfo shown(int position) {
        return (AppInfo) grid().getAdapter().getItem(position);
    }

    @Test
    public void categoriesAndFirstPageAppearAndIconsAreCached() throws Exception {
        // Five categories in XML order, the first of which is shown at start.
        assertEquals(5, activity.appListView.getAdapter().getCount());
        assertEquals("装机必备", activity.appListView.getAdapter().getItem(0));
        // Three apps fit on one page; featureLayout shows for this first category and is gone for
        // the second, as categorySwitchAndPaging checks.
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals("Player", shown(0).name);
        assertEquals(View.VISIBLE, activity.featureLayout.getVisibility());
        // Notes is listed in the last category too, so it counts as installed
        assertEquals(2, shown(1).status);
        // Player appears only in the first category, so it stays at 0.
        assertEquals(0, shown(0).status);
        // the item without a version is skipped, the rest of its category loads
        assertEquals(1, activity.pageList.get(2).apps.size());
        assertEquals("Files", activity.pageList.get(2).apps.get(0).name);
        // Icons are fetched in the background and cached through AppDbHelper; the poll waits until
        // Weather's cached entry, found by equals, has a non-null icon.
        TestServer.await(() -> {
            List<AppInfo> cached = new AppDbHelper(activity).loadAll();
            return cached.contains(activity.pageList.get(0).apps.get(2)) && cached.get(cached.indexOf(activity.pageList.get(0).apps.get(2))).icon != null;
        });
        // versionText is filled later, so only its prefix is polled.
        TestServer.await(() -> activity.versionText.getText().toString().startsWith("应用市场:"));
    }

    private static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    @Test
    public void categorySwitchAndPaging() {
        // Clicking category 1 hides featureLayout and shows the first nine videos.
        activity.appListView.performItemClick(activity.appListView.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.featureLayout.getVisibility());
        assertEquals(9, grid().getAdapter().getCount());
        assertEquals("Video0", shown(0).name);

        activity.appListView.requestFocus();
        // DPAD_RIGHT swaps focusability from the list to the grid and shows the selector image.
        activity.appListView.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(grid().isFocusable());
        assertFalse(activity.appListView.isFocusable());
        assertEquals(View.VISIBLE, activity.imageSelecter.getVisibility());
        grid().requestFocus();
        // The selected index is checked only after idling the looper, which delivers the selection
        // to gridSelIndex.
        grid().setSelection(7);
        ShadowLooper.idleMainLooper();
        assertEquals(7, activity.gridSelIndex);
        // DOWN from selection 7 turns to page 1, starting at Video9, and keeps the selection
        // index.
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.pageIndex);
        assertEquals("Video9", shown(0).name);
        assertEquals(7, activity.gridSelIndex);
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertEquals("Video18", shown(0).name);
        // the last page stays the page that is shown
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        // Page 2, holding Video18 to Video24, has no next page, so pageIndex stays at 2.
        assertEquals(2, activity.pageIndex);
        grid().setSelection(0);
        ShadowLooper.idleMainLooper();
        // At selection 0, UP turns back one page, to Video9.
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.pageIndex);
        assertEquals("Video9", shown(0).name);

        grid().setSelection(0);
        ShadowLooper.idleMainLooper();
        // LEFT at selection 0 hands focusability back to the category list.
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.appListView.isFocusable());
        assertFalse(grid().isFocusable());

        // Selecting a category, not only clicking it, switches the grid: index 3 is the game
        // category with Chess.
        activity.appListView.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.tabPosition);
        assertEquals("Chess", shown(0).name);
    }

    @Test
    public void flingsReachAndKeepTheLastPageOfTheCategory() {
        activity.appListView.performItemClick(activity.appListView.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0);
        // Each fling with velocityY -5000 turns one page forward, as DOWN does; the third, on the
        // last page, leaves pageIndex at 2.
        activity.onFling(touch, touch, 0, -5000);
        ShadowLooper.idleMainLooper();
        assertEquals("Video9", shown(0).name);
        activity.onFling(touch, touch, 0, -5000);
        ShadowLooper.idleMainLooper();
        assertEquals("Video18", shown(0).name);
        activity.onFling(touch, touch, 0, -5000);
        assertEquals(2, activity.pageIndex);
    }

    @Test
    public void afterTheManagementCategoryAClickedCategoryDownloadsItsApps() throws Exception {
        // Opening the management category first must not change how another category's click
        // works: Video0 still shows 0 and a click requests its apk.
        activity.appListView.performItemClick(activity.appListView.getChildAt(4), 4, 4);
        activity.appListView.performItemClick(activity.appListView.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shown(0).status);
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        TestServer.await(() -> server.requested.contains("/apk/org.example.video0.apk"));
    }

    private static String toastText(int id) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void clickInstallsOrLaunchesAnApp() throws Exception {
        // The row view is kept so its installStatusText can be polled until it shows the installed
        // text.
        View player = grid().getChildAt(0);
        grid().performItemClick(player, 0, 0);
        TextView installStatus = player.findViewById(R.id.installStatusText);
        TestServer.await(() -> "已安装".equals(installStatus.getText().toString()));
        assertTrue(server.requested.contains("/apk/org.example.player.apk"));

        // Weather's install fails, shown as a custom toast of the name, two spaces and
        // install_failure in content_tv.
        grid().performItemClick(grid().getChildAt(2), 2, 2);
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Weather  " + activity.getString(R.string.install_failure), toastText(R.id.content_tv));

        // Notes counts as installed but the shadow package manager has no such package, so the
        // click toasts not_found with its name.
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(String.format(activity.getString(R.string.not_found), "Notes"), toastText(R.id.content_tv));
    }

    @Test
    public void installAllQueuesEveryPendingAppOfTheFirstCategory() throws Exception {
        // progressBar acts as the install-all control: it queues only the first category's pending
        // apps, so neither Notes, counted as installed, nor any video is requested.
        activity.progressBar.performClick();
        TestServer.await(() -> server.requested.contains("/apk/org.example.weather.apk"));
        assertTrue(server.requested.contains("/apk/org.example.player.apk"));
        assertFalse(server.requested.contains("/apk/org.example.notes.apk"));
        assertFalse(server.requested.contains("/apk/org.example.video0.apk"));
    }

    @Test
    public void uninstallAsksTheSystemButNeverForTheStore() {
        // The management category shows hintView; a long click on Notes starts ACTION_DELETE for
        // its package.
        activity.appListView.performItemClick(activity.appListView.getChildAt(4), 4, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.hintView.getVisibility());
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.notes", delete.getDataString());

        // Row 1 is the store's own package: the long click toasts a refusal and starts nothing.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(1), 1, 1);
        assertEquals("本应用不可卸载", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        grid().requestFocus();
        grid().setSelection(0);
        ShadowLooper.idleMainLooper();
        // MENU on the selected grid item asks for the same uninstall as a long click.
        grid().dispatchKeyEvent(down(KeyEvent.KEYCODE_MENU));
        assertEquals("package:org.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void removedPackageGoesBackToDownload() throws Exception {
        // An equal AppInfo is in the management list; removal resets this object's status to 0 and
        // drops it from management.
        AppInfo notes = activity.pageList.get(0).apps.get(1);
        assertTrue(activity.pageList.get(4).apps.contains(notes));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        TestServer.await(() -> notes.status == 0 && !activity.pageList.get(4).apps.contains(notes));
    }

    @Test
    public void addedAppWithAnAdaptiveIconJoinsTheManagementCategory() throws Exception {
        PackageInfo clock = new PackageInfo();
        clock.packageName = "org.example.clock";
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = clock.packageName;
        // The clock package is installed with only an adaptive icon, then announced by
        // ACTION_PACKAGE_ADDED; the poll waits for it in management with a non-null icon.
        shadowOf(activity.getPackageManager()).installPackage(clock);
        BitmapDrawable square = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        shadowOf(activity.getPackageManager()).setApplicationIcon(clock.packageName, new AdaptiveIconDrawable(square, square));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.clock")));
        TestServer.await(() -> activity.pageList.get(4).apps.stream().anyMatch(app -> clock.packageName.equals(app.packageName) && app.icon != null));
    }

    @Test
    public void handlerMessagesToastUpdateInstallAndMarket() {
        // sendMsg with what 5 toasts its text in content_tv; message 10086 shows the update text
        // in title_tv.
        activity.sendMsg(5, "你好");
        ShadowLooper.idleMainLooper();
        assertEquals("你好", toastText(R.id.content_tv));
        MyMainActivity.mHandler.sendEmptyMessage(10086);
        ShadowLooper.idleMainLooper();
        assertEquals("发现新版本,正在为您更新升级!", toastText(R.id.title_tv));

        Bundle update = new Bundle();
        update.putString("newVerStr", "2.0");
        update.putString("oldVerStr", "1.0");
        // what 6 opens a dialog titled with newVerStr; confirming starts an install of
        // files/Apk.apk through the fileProvider authority with the apk MIME type.
        activity.sendBundleMsg(6, update);
        ShadowLooper.idleMainLooper();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(String.format(activity.getString(R.string.confirm_title), "2.0"), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.renrerio.store.fileProvider/files/Apk.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        SecurityManager previous = System.getSecurityManager();
        // Permits every check except exit, which throws, so message 8 can't end the test JVM; the
        // old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            MyMainActivity.mHandler.sendEmptyMessage(8);
            ShadowLooper.idleMainLooper();
        } catch (SecurityException exitRefused) {
            // message 8 leaves the app once the market is open
        } finally {
            System.setSecurityManager(previous);
        }
        // The market intent is started before the exit call, so it is still recorded.
        assertEquals("https://play.google.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
