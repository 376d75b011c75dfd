// Stand-in for XPopup's FullScreenDialog: a dialog whose content is the popup b.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class FullScreenDialog extends Dialog {
    public BasePopupView b;

    public FullScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(b);
        PopupInfo info = b.popupInfo;
        setCancelable(info == null || info.c == null || info.c);
        setCanceledOnTouchOutside(info == null || info.d == null || info.d);
    }
}
