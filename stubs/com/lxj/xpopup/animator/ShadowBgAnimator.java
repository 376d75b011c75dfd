// Stand-in for XPopup's ShadowBgAnimator: gives the popup its shadow colour.
package com.lxj.xpopup.animator;

import android.view.View;

public class ShadowBgAnimator {
    public final View target;
    public final int duration;
    public final int color;

    public ShadowBgAnimator(View target, int duration, int color) {
        this.target = target;
        this.duration = duration;
        this.color = color;
    }

    /** Shows the shadow. */
    public void animateShow() {
        target.setBackgroundColor(color);
    }
}
