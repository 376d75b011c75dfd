/*
 * A click listener that ignores both the activity passed in and every click.
 */
package app.listener2;

import android.view.View;

import com.renrerio.store.MainActivity;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
