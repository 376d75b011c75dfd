package app.listener2;

import android.view.View;

import com.renrerio.store.MyMainActivity;

/**
 * ConfirmDialog 确认按钮点击监听器。
 *
 * <p>用户确认后，向主 Handler 发送消息 7，再关掉 Dialog。</p>
 */
public class DialogConfirmListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public DialogConfirmListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The confirm click reaches the main screen only through SHOW_INSTALL_MSG on the static
        // handler.
        MyMainActivity.mHandler.sendEmptyMessage(MyMainActivity.SHOW_INSTALL_MSG);
        dialog.dismiss();
    }
}
