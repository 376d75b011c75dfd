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
    public int popupStatus = 3;
    public PopupInfo popupInfo;
    public Dialog dialog;
    public ShadowBgAnimator shadowBgAnimator;
    /** Set once the popup's content has been created. */
    public boolean isCreated;
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable initTask = () -> popupStatus = 1;

    public BasePopupView(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /** Prepares the popup before its dialog is built. */
    public void prepare() {
        setId(generateViewId());
    }

    /** Starts the shadow behind the popup. */
    public void doShowAnimation() {
        if (shadowBgAnimator != null) {
            shadowBgAnimator.animateShow();
        }
    }

    /** Creates the popup's content; runs once. */
    public void onCreate() {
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
    public void dismiss() {
        popupStatus = 4;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        popupStatus = 3;
    }
}
