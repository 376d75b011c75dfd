// Stand-in for XPopup's LoadingPopupView: a spinner with a title, shown by StartActivity.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {
    /** Title shown under the spinner; empty hides it. */
    public String title;
    /** Style: 0 spinner with title, 1 spinner only. */
    public int style;
    public TextView titleView;

    public LoadingPopupView(Context context, int layoutId) {
        super(context);
    }

    /** Applies the title and style to the content, once it exists. */
    public void setup() {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(style == 1 || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(getContext()));
        titleView = new TextView(getContext());
        content.addView(titleView);
        addView(content);
        setup();
    }
}
