// Stand-in for XPopup's PopupInfo: isDismissOnBackPressed dismisses on back, isDismissOnTouchOutside dismisses on a touch outside.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = Boolean.TRUE;
    public Boolean isDismissOnTouchOutside = Boolean.TRUE;
}
