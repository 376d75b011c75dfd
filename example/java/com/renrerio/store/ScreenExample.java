/*
 * Robolectric tests that start each store screen as an Android host would, then print the visible
 * text of its view tree and the latest toast. Each test first seeds either the server_config_pref
 * shared preferences or the files dir, so the activity finds its server address or config at
 * creation. Tests with a network step then block until a field of the activity shows the work is
 * done. After that they run the queued main-looper tasks, print, and stop the server they started.
 */
package com.renrerio.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import licence.StandInLicenceServer;

/**
 * The README's example: starts each screen as the host would and prints what it shows.
 * Run one with: mvn -q test -Dtest=ScreenExample#start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenExample {

    /** Prints the text of every shown TextView under the view, in layout order. */
    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden container's
        // whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out; Button and EditText are TextView subclasses, so their text
        // prints too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first recursion, so text appears in child order within each group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println(screen + ":");
        print(activity.getWindow().getDecorView());
        // ShadowToast records toasts shown in this test's environment; null means none was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Serves example/app.xml, with its addresses pointed at this server, and sets the app at it. */
    private static TestServer serveAppList() throws Exception {
        TestServer server = new TestServer();
        // The path is relative to the working directory, so the test must run from the directory
        // that holds example/.
        String xml = new String(Files.readAllBytes(Paths.get("example/app.xml")), "UTF-8");
        server.files.put("/app.xml", xml.replace("http://127.0.0.1:8090", server.url("")).getBytes("UTF-8"));
        // commit() writes synchronously, so the value is in place before any activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("app_list_url", server.url("/app.xml")).commit();
        return server;
    }

    @Test
    public void start() throws Exception {
        StandInLicenceServer licence = new StandInLicenceServer(0);
        // Sets server_base_url before setupActivity, because setupActivity runs create, start and
        // resume in one call.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("server_base_url", licence.baseUrl()).commit();
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Waits until the activity's popupView is null, so the printout shows the screen after
        // that point.
        TestServer.await(() -> activity.popupView == null);
        print("StartActivity", activity);
        licence.stop();
    }

    @Test
    public void mainPage() throws Exception {
        // Behind the licence check: the config it would have downloaded is already in the files dir.
        Files.copy(Paths.get("example/app_config.xml"),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.xml").toPath());
        print("MainPageActivity", Robolectric.setupActivity(MainPageActivity.class));
    }

    @Test
    public void store() throws Exception {
        TestServer server = serveAppList();
        MyMainActivity activity = Robolectric.setupActivity(MyMainActivity.class);
        TestServer.await(() -> activity.appListView.getAdapter() != null);
        // Runs tasks already posted to the main looper, such as runOnUiThread work, so their view
        // changes appear in the printout.
        ShadowLooper.idleMainLooper();
        print("MyMainActivity", activity);
        server.stop();
    }

    @Test
    public void titles() throws Exception {
        TestServer server = serveAppList();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // titleRow gets its children only from work posted to the UI thread, so waiting on its
        // count shows the list has been parsed.
        TestServer.await(() -> activity.titleRow.getChildCount() > 0);
        ShadowLooper.idleMainLooper();
        print("MainActivity", activity);
        server.stop();
    }
}
