// Stand-in for XPopup's AttachPopupView, named only by StartActivity's type checks.
package com.lxj.xpopup.core;

import android.content.Context;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}
