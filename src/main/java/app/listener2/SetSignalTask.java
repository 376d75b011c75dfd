/*
 * Hands a WiFi signal level, 0 to 4 as ClockTask computes it, to the activity's getStatusData on
 * the UI thread.
 */
package app.listener2;

import com.renrerio.store.MyMainActivity;

public class SetSignalTask implements Runnable {
    public final MyMainActivity activity;
    public final int signalLevel;

    public SetSignalTask(MyMainActivity activity, int signalLevel) {
        this.activity = activity;
        this.signalLevel = signalLevel;
    }

    @Override
    public void run() {
        activity.getStatusData(signalLevel);
    }
}
