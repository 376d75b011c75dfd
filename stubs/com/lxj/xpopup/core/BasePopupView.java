// Stand-in for XPopup's BasePopupView (XPopup is not served by any reachable registry): the
// members StartActivity, MacFailureHandler and VerifyResultRunnable call, showing the popup in a
// FullScreenDialog and dismissing it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.animator.ShadowBgAnimator;

public class BasePopupView extends FrameLayout implements LifecycleOwner, LifecycleObserver {
    /** Status: 1 shown, 2 showing, 3 dismissed, 4 dismissing. */
    public int f = 3;
    public PopupInfo popupInfo;
    public Dialog l;
    public ShadowBgAnimator d;
    /** Set once the popup's content has been created. */
    public boolean g_3;
    public final LifecycleRegistry k = new LifecycleRegistry(this);
    public final Handler j = new Handler(Looper.getMainLooper());
    public final Runnable m = () -> f = 1;

    public BasePopupView(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return k;
    }

    /** Prepares the popup before its dialog is built. */
    public void n() {
        setId(generateViewId());
    }

    /** Starts the shadow behind the popup. */
    public void v() {
        if (d != null) {
            d.a();
        }
    }

    /** Creates the popup's content; runs once. */
    public void w() {
    }

    public Window getHostWindow() {
        return ((Activity) getContext()).getWindow();
    }

    public int getAnimationDuration() {
        return 300;
    }

    public int getShadowBgColor() {
        return Color.parseColor("#7F000000");
    }

    /** Dismisses the popup. */
    public void j() {
        f = 4;
        if (l != null && l.isShowing()) {
            l.dismiss();
        }
        f = 3;
    }
}
