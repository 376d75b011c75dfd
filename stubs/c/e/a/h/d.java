// Stand-in for XPopup's keyboard layout listener: tells b_2 when the keyboard's height changes.
package c.e.a.h;

import android.view.ViewTreeObserver;
import android.view.Window;

import c.e.a.c.b_2;

import com.lxj.xpopup.util.KeyboardUtils;

public class d implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Window window;
    public final int[] height;
    public final b_2 listener;

    public d(Window window, int[] height, b_2 listener) {
        this.window = window;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int now = KeyboardUtils.a(window);
        if (now != height[0]) {
            height[0] = now;
            listener.a(now);
        }
    }
}
