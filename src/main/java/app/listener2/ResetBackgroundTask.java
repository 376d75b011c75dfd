/*
 * Sets the status icon to the generic network drawable; ClockTask posts it to the UI thread for
 * non-WiFi connections.
 */
package app.listener2;

import com.renrerio.store.MyMainActivity;
import com.renrerio.store.R;

public class ResetBackgroundTask implements Runnable {
    public final MyMainActivity activity;

    public ResetBackgroundTask(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.iconView.setBackgroundResource(R.drawable.status_network);
    }
}
