// Stand-in for XPopup's FullScreenDialog: a dialog whose content is the popup contentView.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class FullScreenDialog extends Dialog {
    public BasePopupView contentView;

    public FullScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Does no window setup, unlike XPopup's, which makes its window full-screen.
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        PopupInfo info = contentView.popupInfo;
        setCancelable(info == null || info.isDismissOnBackPressed == null || info.isDismissOnBackPressed);
        setCanceledOnTouchOutside(info == null || info.isDismissOnTouchOutside == null || info.isDismissOnTouchOutside);
    }
}
