/*
 * Forwards every touch on the view to the activity's gesture detector, reporting the touch as
 * consumed only when the detector handles it.
 */
package app.listener2;

import android.view.MotionEvent;
import android.view.View;

import com.renrerio.store.MyMainActivity;

public class GestureTouchListener implements View.OnTouchListener {
    public final MyMainActivity activity;

    public GestureTouchListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override 
	public boolean onTouch(View v, MotionEvent event) {
	return activity.gestureDetector.onTouchEvent(event);
	}
}
