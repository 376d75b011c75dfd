package app.listener2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import com.renrerio.store.R;

/**
 * 通用确认/取消弹窗。
 */
public class ConfirmDialog extends Dialog {

    /** 标题 TextView */
    public TextView titleView;

    /** 内容 TextView */
    public TextView messageView;

    /** 确认按钮 */
    public Button confirmButton;

    /** 取消按钮 */
    public Button cancelButton;

    /**
     * 构造函数。
     *
     * @param context    宿主 Context
     * @param themeResId Dialog 样式
     * @param title      填入标题模板的文本
     * @param msg        填入内容模板的文本
     * @param content    未使用
     */
    public ConfirmDialog(Context context, int themeResId,
                         String title, String msg, String content) {
        super(context, themeResId);

        // 1. 绑定布局
        this.setContentView(R.layout.confirm_dialog);
        // Each id must exist in the layout above, or findViewById returns null and the setText or
        // listener calls below throw.
        titleView    = findViewById(R.id.dialog_title);
        messageView  = findViewById(R.id.dialog_message);
        confirmButton = findViewById(R.id.btn_ok);
        cancelButton  = findViewById(R.id.btn_cancel);

        // 2. 从 Context 拿字符串资源，格式化后填入
        Resources res = context.getResources();
        // Each template takes one String.format argument; the content parameter is never read.
        String titleText   = String.format(res.getString(R.string.confirm_title), title);
        String messageText = String.format(res.getString(R.string.confirm_message), msg);

        titleView.setText(titleText);
        messageView.setText(messageText);

        // 3. 绑定按钮监听器
        confirmButton.setOnClickListener(new DialogConfirmListener(this));
        cancelButton.setOnClickListener(new DialogCancelListener(this));
    }

    /**
     * Back uses the default Dialog behaviour, so it closes the dialog without sending SHOW_INSTALL_MSG.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
