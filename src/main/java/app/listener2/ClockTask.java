/*
 * Runs on a Timer thread to refresh the status bar with the current time and network state. Views
 * may only be touched on the UI thread, so every update is posted through runOnUiThread as a small
 * Runnable. With no network the icon is cleared and the run ends; otherwise WiFi shows a signal
 * level and any other link shows the generic network icon.
 */
package app.listener2;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renrerio.store.MyMainActivity;
import com.renrerio.store.R;

import java.util.Calendar;
import java.util.TimerTask;

public class ClockTask extends TimerTask {
    public final MyMainActivity activity;

    public ClockTask(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 获取并更新日期时间信息
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; no field is zero-padded, so 9:05 prints as
        // 9:5.
        String timeStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE);
        activity.runOnUiThread(new SetTimeTextTask(activity, timeStr));
        
        // 检查网络连接状态
        if (!activity.networkOnline) {
            // 无网络连接
            activity.runOnUiThread(() -> activity.iconView.setBackgroundResource(R.color.transparent));
            return;
        }
        
        // 如果是WiFi连接，获取信号强度
        if (MyMainActivity.isWIFI(activity)) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            
            // With 5 levels, calculateSignalLevel maps the RSSI to a value from 0 to 4.
            int signalStrength = WifiManager.calculateSignalLevel(
                    wifiManager.getConnectionInfo().getRssi(), 5);
            
            activity.runOnUiThread(new SetSignalTask(activity, signalStrength));
        } else {
            // 非WiFi连接，显示默认网络图标
            activity.runOnUiThread(new ResetBackgroundTask(activity));
        }
    }
}
