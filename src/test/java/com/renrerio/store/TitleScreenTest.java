package com.renrerio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    private TestServer server;
    private MainActivity activity;

    private static String item(String name, String pkg) {
        return "<item><name>" + name + "</name><url>http://127.0.0.1:1/" + pkg + ".apk</url><mark>" + pkg
                + "</mark><description>versioncode=1 logo= description=" + name + "</description></item>";
    }

    @Before
    public void serveAppListAndStart() throws Exception {
        server = new TestServer();
        StringBuilder xml = new StringBuilder("<apps><app name=\"推荐\">").append(item("Player", "org.example.player"))
                .append("</app><app name=\"影视\">");
        for (int i = 0; i < 10; i++) {
            xml.append(item("Video" + i, "org.example.video" + i));
        }
        xml.append("</app><app name=\"工具\">").append(item("Files", "org.example.files"))
                .append("</app><app name=\"游戏\"></app><app name=\"管理\">").append(item("Notes", "org.example.notes"))
                .append("</app></apps>");
        server.files.put("/app.xml", xml.toString().getBytes("UTF-8"));
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("app_list_url", server.url("/app.xml")).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> activity.titleRow.getChildCount() == 5);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View title(int index) {
        return activity.titleRow.getChildAt(index);
    }

    private void focus(int index) {
        title(index).requestFocus();
        ShadowLooper.idleMainLooper();
    }

    private static String firstName(MGridView grid, int nameId) {
        return ((TextView) grid.getChildAt(0).findViewById(nameId)).getText().toString();
    }

    @Test
    public void focusingEachTitleShowsItsRowAndLoadsItsList() {
        assertEquals("推荐", ((TextView) title(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.tabRows[0].getVisibility());
        assertEquals("Player", firstName(activity.tjGridView, R.id.item_name));

        focus(1);
        assertEquals(1, activity.titleIndex);
        assertEquals(View.GONE, activity.tabRows[0].getVisibility());
        assertEquals(View.VISIBLE, activity.tabRows[1].getVisibility());
        assertEquals(9, activity.otherGridView.getAdapter().getCount());
        assertEquals("Video0", firstName(activity.otherGridView, R.id.item_name));

        focus(0);
        focus(2);
        assertEquals("Files", firstName(activity.otherGridView, R.id.item_name));

        focus(4);
        assertEquals(View.VISIBLE, activity.tabRows[2].getVisibility());
        assertEquals(View.GONE, activity.tabRows[1].getVisibility());
        assertEquals("Notes", firstName(activity.glGridView, R.id.list_name));
    }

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
}
