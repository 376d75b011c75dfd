/*
 * Robolectric tests for the launcher StartActivity and for StoreUtils.parseAppsData. Each test
 * first starts a licence server and stores its base url under server_base_url, and the tests
 * expect that server to refuse the licence. launchAndWaitForFlow joins the auth-flow thread and
 * each caller then idles the main looper, so the popup, toast and field checks run after the
 * flow's results reach the UI thread. The remaining checks cover the enter button and key paths,
 * the permission request gate, and config parsing.
 */
package com.renrerio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lxj.xpopup.core.FullScreenDialog;
import com.renrerio.store.Activity.MainPageActivity;
import com.renrerio.store.Activity.StartActivity;
import com.renrerio.store.bean.AppsData;
import com.renrerio.store.utils.StoreUtils;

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

import licence.StandInLicenceServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private StandInLicenceServer licence;

    @Before
    public void pointAtStandInLicenceServer() throws Exception {
        licence = new StandInLicenceServer(0);
        // Mode 0 is MODE_PRIVATE; commit() writes synchronously, so the url is stored before any
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_config_pref", 0).edit()
                .putString("server_base_url", licence.baseUrl()).commit();
    }

    @After
    public void stopLicenceServer() {
        licence.stop();
    }

    /** Starts the launcher activity and waits until its auth-flow thread has ended. */
    private StartActivity launchAndWaitForFlow() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrerio.store");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Finds the flow thread by name among live threads and joins it for at most 30 seconds; if
        // it has already ended, nothing is joined.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("auth-flow")) {
                thread.join(30000);
            }
        }
        return activity;
    }

    @Test
    public void launcherShowsDisclaimerAndEnterButton() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrerio.store");
        // No wait for the flow here, so only what setup() shows at once is checked.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        TextView disclaimer = activity.findViewById(R.id.disclaimer);
        TextView enter = activity.findViewById(R.id.activity_start_btn);
        assertEquals(activity.getString(R.string.disclaimer_default), disclaimer.getText().toString());
        assertTrue(enter.isShown());
    }

    @Test
    public void refusedLicenceClosesPopupAndShowsVerifyFail() throws Exception {
        StartActivity activity = launchAndWaitForFlow();
        // Runs what the finished flow posted to the main thread before the popup and toast are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After refusal the popup reference is cleared and appsData stays null.
        assertNull(activity.popupView);
        assertNull(activity.appsData);
        assertEquals("User Verify Fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterWithoutAppsDataShowsError() throws Exception {
        StartActivity activity = launchAndWaitForFlow();
        ShadowLooper.idleMainLooper();
        // With no appsData the two entry paths toast differently: DPAD_CENTER gives
        // layout_start_error, a button click gives config_load_failed, and neither starts an
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(activity.getString(R.string.layout_start_error), ShadowToast.getTextOfLatestToast());
        activity.enterButton.performClick();
        assertEquals(activity.getString(R.string.config_load_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enterBehindTheCheckOpensMainPageOrRequestsPermissions() throws Exception {
        StartActivity activity = launchAndWaitForFlow();
        ShadowLooper.idleMainLooper();
        // Injected from the example config because the refused licence leaves appsData null.
        activity.appsData = StoreUtils.parseAppsData("example/app_config.xml");
        // READ_PHONE_STATE is withheld, so the click requests permissions with code 1001 and the
        // screen stays open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.enterButton.performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once it is granted, ENTER starts MainPageActivity and finishes this screen.
        activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configFileIsReadOrRefused() throws Exception {
        // Relative path, resolved against the test's working directory.
        AppsData data = StoreUtils.parseAppsData("example/app_config.xml");
        assertTrue(data.getDisclaimer().startsWith("本应用市场"));
        assertEquals(2, data.getCategories().size());
        // Second item of the first category and the only item of the second, in the file's order.
        assertEquals("org.example.player", data.getCategories().get(0).getItems().get(1).getMark());
        assertEquals("http://127.0.0.1:8090/apk/files.apk", data.getCategories().get(1).getItems().get(0).getUrl());

        File broken = File.createTempFile("app_config", ".xml");
        Files.writeString(broken.toPath(), "<config><category name=\"x\"><item");
        // Both a truncated file and a nonexistent path give null, so the result can't tell them
        // apart.
        assertNull(StoreUtils.parseAppsData(broken.getPath()));
        assertNull(StoreUtils.parseAppsData(broken.getPath() + ".missing"));
    }
}
