// Stand-in for XPopup's soft-input listener: moves the popup up by the keyboard's height.
package com.lxj.xpopup.core;

public class PopupSoftInputListener {
    public final BasePopupView popup;

    public PopupSoftInputListener(BasePopupView popup) {
        this.popup = popup;
    }

    public void onSoftInputChanged(int keyboardHeight) {
        popup.setTranslationY(-keyboardHeight);
    }
}
