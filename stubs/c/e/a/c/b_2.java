// Stand-in for XPopup's soft-input listener: moves the popup up by the keyboard's height.
package c.e.a.c;

import com.lxj.xpopup.core.BasePopupView;

public class b_2 {
    public final BasePopupView popup;

    public b_2(BasePopupView popup) {
        this.popup = popup;
    }

    public void a(int keyboardHeight) {
        popup.setTranslationY(-keyboardHeight);
    }
}
