/*
 * Each test starts a TestServer holding a five-group app list, fakes the install of two of its
 * packages and points the app's preference at the list. It then launches MainActivity and waits
 * for the titles. The tests drive focus and D-pad keys in two ways: straight at a title view, or
 * through the window's view root with press. They then check which tab row is visible, what the
 * grids list, which view holds focus and which background each title shows.
 */
package com.renrerio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener2.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    private TestServer server;
    private MainActivity activity;

    /**
     * The download url is one TestServer never serves, while the logo url points at it, so only
     * icons can be fetched; the description packs versioncode, logo and description as
     * space-separated key=value pairs.
     */
    private String item(String name, String pkg, int version) {
        return "<item><name>" + name + "</name><url>http://127.0.0.1:1/" + pkg + ".apk</url><mark>" + pkg
                + "</mark><description>versioncode=" + version + " logo=" + server.url("/icon/" + pkg + ".png")
                + " description=" + name + "</description></item>";
    }

    /**
     * Registers the package with Robolectric's shadow package manager; sourceDir is the 2048-byte
     * temp file whose size the Notes item is later expected to show.
     */
    private static void install(String pkg, int version, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void serveAppListAndStart() throws Exception {
        server = new TestServer();
        // Groups in order: 推荐 with Player, 影视 with ten videos, 工具 with Files, 游戏 empty and 管理 with
        // Notes at versioncode 5; every title index in the tests follows this order.
        StringBuilder xml = new StringBuilder("<apps><app name=\"推荐\">").append(item("Player", "org.example.player", 1))
                .append("</app><app name=\"影视\">");
        for (int i = 0; i < 10; i++) {
            xml.append(item("Video" + i, "org.example.video" + i, 1));
        }
        xml.append("</app><app name=\"工具\">").append(item("Files", "org.example.files", 1))
                .append("</app><app name=\"游戏\"></app><app name=\"管理\">").append(item("Notes", "org.example.notes", 5))
                .append("</app></apps>");
        server.files.put("/app.xml", xml.toString().getBytes("UTF-8"));
        // Only Player's icon is served, from a PNG read relative to the working directory; other
        // icon paths get 404.
        server.files.put("/icon/org.example.player.png", Files.readAllBytes(Paths.get("src/main/res/drawable/wifi.png")));
        File apk = File.createTempFile("installed", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[2048]);
        // Player matches its listed version 1, while Notes at 3 is below the listed 5; the install
        // test asserts the statuses these produce.
        install("org.example.player", 1, apk);
        install("org.example.notes", 3, apk);
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("app_list_url", server.url("/app.xml")).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five titles, one per group, show the list has been fetched and parsed.
        TestServer.await(() -> activity.titleRow.getChildCount() == 5);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View title(int index) {
        return activity.titleRow.getChildAt(index);
    }

    /**
     * Idles the main looper so any work posted on the focus change has run before the asserts.
     */
    private void focus(int index) {
        title(index).requestFocus();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Marks the window focused, then sends down and up through the view root, so focus search runs
     * as it would for a remote.
     */
    private void press(int keyCode) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    private static String firstName(MGridView grid, int nameId) {
        return ((TextView) grid.getChildAt(0).findViewById(nameId)).getText().toString();
    }

    /**
     * Index 4 switches to tabRows[2] and glGridView, while indexes 1 and 2 share tabRows[1] and
     * otherGridView, so rows follow the kind of group, not the title.
     */
    @Test
    public void focusingEachTitleShowsItsRowAndLoadsItsList() {
        assertEquals("推荐", ((TextView) title(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.tabRows[0].getVisibility());
        assertEquals("Player", firstName(activity.tjGridView, R.id.item_name));

        focus(1);
        assertEquals(1, activity.titleIndex);
        assertEquals(View.GONE, activity.tabRows[0].getVisibility());
        assertEquals(View.VISIBLE, activity.tabRows[1].getVisibility());
        assertEquals(10, activity.otherGridView.getAdapter().getCount());
        assertEquals("Video0", firstName(activity.otherGridView, R.id.item_name));

        focus(0);
        focus(2);
        assertEquals("Files", firstName(activity.otherGridView, R.id.item_name));

        focus(4);
        assertEquals(View.VISIBLE, activity.tabRows[2].getVisibility());
        assertEquals(View.GONE, activity.tabRows[1].getVisibility());
        assertEquals("Notes", firstName(activity.glGridView, R.id.list_name));
    }

    /**
     * Title 3 is the empty 游戏 group, so down leaves focus on the title.
     */
    @Test
    public void downMovesIntoTheRowUnlessTheGroupIsEmpty() {
        title(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.tjImageView.isFocused());

        focus(1);
        title(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.otherGridView.hasFocus());

        focus(3);
        title(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertTrue(title(3).isFocused());
    }

    /**
     * Visibility is checked without idling the looper, so the row is already hidden when dispatch
     * returns: title 0 hides tabRows[0], 2 hides tabRows[1], 4 hides tabRows[2].
     */
    @Test
    public void leftAndRightHideTheRowsTheTitleNames() {
        title(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.GONE, activity.tabRows[0].getVisibility());
        focus(2);
        title(2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, activity.tabRows[1].getVisibility());
        focus(4);
        title(4).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, activity.tabRows[2].getVisibility());
    }

    /**
     * Notes shows the installed version 3, not the listed 5. The icon wait ends once the served
     * PNG has been loaded into Player's bitmap.
     */
    @Test
    public void installedAppsShowTheirStatusVersionSizeAndIcon() throws Exception {
        View player = activity.tjGridView.getChildAt(0);
        assertEquals(activity.getString(R.string.status_open), ((TextView) player.findViewById(R.id.statusText)).getText().toString());
        TestServer.await(() -> {
            ImageView icon = activity.tjGridView.getChildAt(0).findViewById(R.id.item_icon);
            return ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
        });
        focus(4);
        View notes = activity.glGridView.getChildAt(0);
        assertEquals("版本  3\n大小  " + Formatter.formatFileSize(activity, 2048),
                ((TextView) notes.findViewById(R.id.list_version)).getText().toString());
        assertEquals(activity.getString(R.string.status_update), ((TextView) notes.findViewById(R.id.list_desc)).getText().toString());
    }

    /**
     * The first press moves from the title into the grid; the next three step down until the last
     * item, Video9, is selected.
     */
    @Test
    public void theTenthAppOfAGroupIsReachedWithTheRemote() {
        focus(1);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(activity.otherGridView.hasFocus());
        assertEquals("Video9", ((AppInfo) activity.otherGridView.getSelectedItem()).name);
    }

    /**
     * Up returns to the title of the group being shown, title 2 here, not title 1, which shares
     * the same row.
     */
    @Test
    public void upFromARowFocusesItsOwnTitle() {
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.tjImageView.isFocused());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(title(0).isFocused());

        focus(1);
        focus(2);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.otherGridView.hasFocus());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(title(2).isFocused());
    }

    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Title 1 keeps a second drawable, mian_top_item_sel_bg, once focus moves down into its row.
     */
    @Test
    public void onlyTheFocusedTitleIsHighlighted() {
        assertEquals(R.drawable.menutypeselectbg, backgroundRes(title(0)));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(title(1).isFocused());
        assertEquals(R.drawable.menutypeselectbg, backgroundRes(title(1)));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) title(0).getBackground()).getColor());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.drawable.mian_top_item_sel_bg, backgroundRes(title(1)));
    }
}
