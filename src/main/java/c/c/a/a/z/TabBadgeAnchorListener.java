package c.c.a.a.z;

import android.view.View;

import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

public class TabBadgeAnchorListener implements View.OnLayoutChangeListener {
    public final TabLayout.TabView tabView;
    public final View anchorView;

    public TabBadgeAnchorListener(TabLayout.TabView tabView, View anchorView) {
        this.tabView = tabView;
        this.anchorView = anchorView;
    }

    /**
     * Acts only while anchorView is VISIBLE and moves the tab's badge to it on every layout
     * change; otherwise nothing happens.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (anchorView.getVisibility() == View.VISIBLE) {
            TabLayout.Tab tab = tabView.getTab();
            if (tab != null && tab.getBadge() != null) {
                BadgeUtils.setBadgeDrawableBounds(tab.getBadge(), anchorView, null);
            }
        }
    }
}
