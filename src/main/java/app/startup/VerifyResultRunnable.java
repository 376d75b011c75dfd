/*
 * Applies a verification result on the start screen. It first closes the popup. On success with
 * apps data loaded, it may write a persistent auth marker and then shows the disclaimer text. In
 * every other case it shows a failure toast.
 */
package app.startup;

import android.text.TextUtils;

import com.renrerio.store.Activity.StartActivity;

import app.auth.AuthClient;
import app.auth.Logger;

// 处理校验结果：关闭弹窗，成功时写入标记并显示免责声明，失败时提示。
public final class VerifyResultRunnable implements Runnable {
    public final StartActivity activity;
    public final AuthClient.AppsResult verifyResult;

    public VerifyResultRunnable(StartActivity activity, AuthClient.AppsResult verifyResult) {
        this.activity = activity;
        this.verifyResult = verifyResult;
    }

    @Override public final void run() {
        final StartActivity activity = this.activity;
        final AuthClient.AppsResult verifyResult = this.verifyResult;
        // Returns early if the activity has already entered, is finishing or is destroyed, so a
        // late result cannot touch views that are gone.
        if(activity.entered || activity.isFinishing() || activity.isDestroyed()) return;
        if(activity.popupView != null) {
            activity.popupView.dismiss();
            activity.popupView = null;
        }
        // Success alone is not enough: when appsData is null, the failure toast is shown.
        if(verifyResult.success && activity.appsData != null){
            // Only code 302 writes the marker. SystemProperties is reached by reflection, and any
            // exception is logged as a warning without stopping the disclaimer update.
            if(verifyResult.code == 302) {
                try {
                    Class<?> persistClass = Class.forName("android.os.SystemProperties");
                    persistClass.getMethod("set", String.class, String.class).invoke(null, "persist.sys.mac_auth", "1");
                } catch (Exception e) {
                    Logger.warn("persist auth marker fail: " + e.getMessage());
                }
            }
            // A null or empty disclaimer leaves the view's current text unchanged.
            if(!TextUtils.isEmpty(activity.appsData.getDisclaimer()))
                activity.disclaimerView.setText(activity.appsData.getDisclaimer());
        }else{
            activity.showToast("User Verify Fail");
        }
    }
}
