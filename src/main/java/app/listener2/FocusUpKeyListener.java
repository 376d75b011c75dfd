/*
 * On an up-arrow key-down, takes focusability from the progress bar and gives it to the grid, then
 * returns false so the framework's own focus search still runs with the new flags and can move
 * focus onto the grid.
 */
package app.listener2;

import android.view.KeyEvent;
import android.view.View;

import com.renrerio.store.MyMainActivity;

public class FocusUpKeyListener implements View.OnKeyListener {
    public final MyMainActivity activity;

    public FocusUpKeyListener(MyMainActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                activity.progressBar.setFocusable(false);
                activity.progressBar.setFocusableInTouchMode(false);
                activity.gridView.setFocusable(true);
                activity.gridView.setFocusableInTouchMode(true);
        }
        return false;
    }
}
