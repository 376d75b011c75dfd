// Stand-in for XPopup's PositionPopupView, named only by StartActivity's type checks.
package com.lxj.xpopup.core;

import android.content.Context;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }
}
