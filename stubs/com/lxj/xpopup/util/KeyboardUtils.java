// Stand-in for XPopup's KeyboardUtils: the soft keyboard's height and the layout listeners
// registered per popup id.
package com.lxj.xpopup.util;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardUtils {
    public static final SparseArray<ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new SparseArray<>();

    /** Height of the window hidden below its visible frame (the soft keyboard), in pixels. */
    public static int getDecorViewInvisibleHeight(Window window) {
        View decorView = window.getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        return Math.max(0, decorView.getBottom() - visible.bottom);
    }
}
