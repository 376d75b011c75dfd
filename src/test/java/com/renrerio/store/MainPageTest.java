/*
 * Robolectric tests for MainPageActivity's grid of the first config category, single-app downloads
 * and the batch-download dialog. Before each test, static state in MarketApplication and
 * DownloadManager is reset, a TestServer serves valid apks only for Player and Weather,
 * app_config.xml is written with five apps over two categories, and Notes is installed in the
 * shadow package manager. Tests click rows or the cancel and batch buttons, then poll with
 * TestServer.await for toasts or AppInfo status values set by background downloads.
 */
package com.renrerio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import app.auth.DownloadManager;
import app.listener2.AppInfo;
import app.store.ui.AppStoreAdapter;

import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.widget.CustomRecyclerView;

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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private TestServer server;

    @Before
    public void serveApksAndWriteConfig() throws Exception {
        // Cleared so the grid comes from the config written below, not from data cached by an
        // earlier test in the same process.
        MarketApplication.cachedAppsData = null;
        DownloadManager.instance = null;
        server = new TestServer();
        server.files.put("/apk/player.apk", TestServer.apk());
        server.files.put("/apk/weather.apk", TestServer.apk());
        // Notes, Gone and Files have no served apk; Gone backs the failed-download test, and
        // Files, in the second category, never appears in the grid.
        String config = "<config><disclaimer>d</disclaimer><category name=\"必备\">"
                + item("Notes", "org.example.notes", "/apk/notes.apk")
                + item("Player", "org.example.player", "/apk/player.apk")
                + item("Weather", "org.example.weather", "/apk/weather.apk")
                + item("Gone", "org.example.gone", "/apk/gone.apk")
                + "</category><category name=\"工具\">" + item("Files", "org.example.files", "/apk/files.apk")
                + "</category></config>";
        // Same path that configFile() returns, so a test can overwrite it before starting the
        // activity.
        Files.writeString(configFile().toPath(), config);
        // Notes is the only installed package, which makes row 0 the one shown checked and
        // installed.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String item(String name, String mark, String apk) {
        // Urls point at the running server, so this may only be called after server is assigned.
        return "<item name=\"" + name + "\" mark=\"" + mark + "\" url=\"" + server.url(apk) + "\" logUrl=\"\"/>";
    }

    private static File configFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.xml");
    }

    private static CustomRecyclerView grid(MainPageActivity activity) {
        return activity.findViewById(R.id.coolapk_fragment_recycler_view_tab);
    }

    private static AppStoreAdapter.AppViewHolder holder(MainPageActivity activity, int position) {
        // May return null for a row that isn't laid out; the tests ask only for rows 0 to 3.
        return (AppStoreAdapter.AppViewHolder) grid(activity).findViewHolderForAdapterPosition(position);
    }

    private static AppInfo app(MainPageActivity activity, int position) {
        // Reads the adapter's model, whose status the tests treat as 0 while pending and 5 once
        // installed, pairing them with the pending and installed labels.
        return ((AppStoreAdapter) grid(activity).getAdapter()).items.get(position);
    }

    @Test
    public void gridShowsFirstCategoryWithInstalledAppsChecked() {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        // Four rows: only the first category's items, in config order.
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        AppStoreAdapter.AppViewHolder notes = holder(activity, 0);
        assertEquals("Notes", notes.nameText.getText().toString());
        assertTrue(notes.checkBox.isChecked());
        assertEquals(activity.getString(R.string.installed), notes.statusText.getText().toString());
        assertEquals(activity.getString(R.string.pending_downloads), holder(activity, 1).statusText.getText().toString());
    }

    @Test
    public void clickDownloadsAndInstallsTheApp() throws Exception {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        // A click on a pending row downloads and installs it; success toasts the app name followed
        // by install_success.
        holder(activity, 1).itemView.performClick();
        String installed = "Player" + activity.getString(R.string.install_success);
        TestServer.await(() -> installed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, app(activity, 1).status);
        assertEquals(activity.getString(R.string.installed), holder(activity, 1).statusText.getText().toString());
    }

    @Test
    public void batchDownloadQueuesOnlyTheSelectedApps() throws Exception {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        // Cancel clears every check, Notes' included, so after the row 2 click Weather is the only
        // selected app and batch_message shows 1.
        activity.findViewById(R.id.layout_operation_cancel).performClick();
        ShadowLooper.idleMainLooper();
        holder(activity, 2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) holder(activity, 2).checkBox).isChecked());
        activity.findViewById(R.id.layout_operation_delete).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(String.format(activity.getString(R.string.batch_message), 1), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming closes the dialog; only Weather is fetched, so Player stays at 0 and its apk
        // is never requested.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.await(() -> app(activity, 2).status == 5);
        assertEquals(0, app(activity, 1).status);
        assertFalse(server.requested.contains("/apk/player.apk"));
    }

    @Test
    public void batchOutsideSelectionDownloadsEveryApp() throws Exception {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        // Without cancel the batch covers every app: the message is batch_message_all, and Notes,
        // already installed, is never requested.
        activity.findViewById(R.id.layout_operation_delete).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.batch_message_all), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> app(activity, 1).status == 5 && app(activity, 2).status == 5);
        assertFalse(server.requested.contains("/apk/notes.apk"));
    }

    @Test
    public void emptySelectionOnlyToasts() {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        activity.findViewById(R.id.layout_operation_cancel).performClick();
        // With nothing checked, the batch button toasts empty_selection and opens no dialog.
        activity.findViewById(R.id.layout_operation_delete).performClick();
        assertEquals(activity.getString(R.string.empty_selection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadReturnsToPendingWithToast() throws Exception {
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        // gone.apk isn't served, so the download fails and the row falls back to status 0 and the
        // pending label.
        holder(activity, 3).itemView.performClick();
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败"));
        assertEquals(0, app(activity, 3).status);
        assertEquals(activity.getString(R.string.pending_downloads), holder(activity, 3).statusText.getText().toString());
    }

    @Test
    public void rejectedInstallReturnsToPendingWithToast() throws Exception {
        // Overwritten before the click, so the download succeeds but the package manager rejects
        // the bytes as an invalid apk.
        server.files.put("/apk/player.apk", "not an apk".getBytes("UTF-8"));
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        holder(activity, 1).itemView.performClick();
        TestServer.await(() -> ShadowToast.showedToast("安装失败: Failure [INSTALL_FAILED_INVALID_APK]"));
        assertEquals(0, app(activity, 1).status);
        assertEquals(activity.getString(R.string.pending_downloads), holder(activity, 1).statusText.getText().toString());
    }

    @Test
    public void unreadableConfigShowsErrorAndEmptyGrid() throws Exception {
        // A truncated document; the test expects an empty grid and the config error toast instead
        // of a crash.
        Files.writeString(configFile().toPath(), "<config><category");
        MainPageActivity activity = Robolectric.setupActivity(MainPageActivity.class);
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertTrue(ShadowToast.showedToast("获取商店配置信息错误"));
    }
}
