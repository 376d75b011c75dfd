package app.action;

/**
 * Callbacks of the confirm dialog (app.store.main.dialog.ActionListeners).
 */
public class ActionListeners {
    public interface ActionListener {
        // 点击确定
        void onConfirm();

        // 点击取消
        void onCancel();
    }
}
