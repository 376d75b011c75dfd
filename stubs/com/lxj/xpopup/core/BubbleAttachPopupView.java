// Stand-in for XPopup's BubbleAttachPopupView, named only by StartActivity's type checks.
package com.lxj.xpopup.core;

import android.content.Context;

public class BubbleAttachPopupView extends BasePopupView {
    public BubbleAttachPopupView(Context context) {
        super(context);
    }
}
