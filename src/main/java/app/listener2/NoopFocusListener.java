package app.listener2;

import android.view.View;

import com.renrerio.store.MyMainActivity;

/**
 * 空焦点变化监听器。
 */
public class NoopFocusListener implements android.view.View.OnFocusChangeListener {

    /**
     * @param owner Handler 持有者（未使用）
     */
    public NoopFocusListener(MyMainActivity.MainHandler owner) {
    }

    /**
     * 焦点变化时什么都不做。
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
