// Stand-in for XPopup's PopupInfo: c dismisses on back, d dismisses on a touch outside.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean c = Boolean.TRUE;
    public Boolean d = Boolean.TRUE;
}
