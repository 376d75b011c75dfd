package c.c.a.a.z;

import android.view.View;

import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

public class c_2 implements View.OnLayoutChangeListener {
    public final TabLayout.TabView c;
    public final View b;

    public c_2(TabLayout.TabView tabView, View view) {
        this.c = tabView;
        this.b = view;
    }

    /**
     * Acts only while b is VISIBLE and moves the tab's badge to it on every layout change; otherwise
     * nothing happens.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (this.b.getVisibility() == View.VISIBLE) {
            final TabLayout.TabView tabView = this.c;
            final View view2 = this.b;

            TabLayout.Tab tab = tabView.getTab();
            if (tab != null && tab.getBadge() != null) {
                BadgeUtils.setBadgeDrawableBounds(tab.getBadge(), view2, null);
            }
        }
    }
}
