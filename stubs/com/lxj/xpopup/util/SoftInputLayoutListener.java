// Stand-in for XPopup's keyboard layout listener: tells PopupSoftInputListener when the
// keyboard's height changes.
package com.lxj.xpopup.util;

import android.view.ViewTreeObserver;
import android.view.Window;

import com.lxj.xpopup.core.PopupSoftInputListener;

public class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Window window;
    public final int[] height;
    public final PopupSoftInputListener listener;

    public SoftInputLayoutListener(Window window, int[] height, PopupSoftInputListener listener) {
        this.window = window;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int now = KeyboardUtils.getDecorViewInvisibleHeight(window);
        if (now != height[0]) {
            height[0] = now;
            listener.onSoftInputChanged(now);
        }
    }
}
