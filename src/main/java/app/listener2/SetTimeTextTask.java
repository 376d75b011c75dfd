/*
 * Writes an already formatted time string into the activity's tipText; ClockTask posts it with
 * runOnUiThread because views need the UI thread.
 */
package app.listener2;

import com.renrerio.store.MyMainActivity;

public class SetTimeTextTask implements Runnable {
    public final MyMainActivity activity;
    public final String time;

    public SetTimeTextTask(MyMainActivity activity, String time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void run() {
        activity.tipText.setText(this.time);
    }
}
