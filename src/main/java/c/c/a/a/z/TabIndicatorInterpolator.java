package c.c.a.a.z;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

import com.renrerio.store.utils.StoreUtils;

public class TabIndicatorInterpolator {

    /**
     * A null view yields an empty RectF at 0,0.
     */
    public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View currentTitle) {
        if (currentTitle == null) {
            return new RectF();
        }

        int tabViewContentLeft;
        int tabViewContentRight;

        // When the indicator spans the full tab or the view is not a TabView, the indicator uses the view's full bounds.
        if (tabLayout.isTabIndicatorFullWidth() || !(currentTitle instanceof TabLayout.TabView)) {
            tabViewContentLeft = currentTitle.getLeft();
            tabViewContentRight = currentTitle.getRight();

            return new RectF(tabViewContentLeft, currentTitle.getTop(), tabViewContentRight, currentTitle.getBottom());
        }

        final TabLayout.TabView tabView = (TabLayout.TabView) currentTitle;

        // The tab's content spans its visible children.
        int contentLeft = Integer.MAX_VALUE, contentTop = Integer.MAX_VALUE, contentRight = 0, contentBottom = 0;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                contentLeft = Math.min(contentLeft, child.getLeft());
                contentTop = Math.min(contentTop, child.getTop());
                contentRight = Math.max(contentRight, child.getRight());
                contentBottom = Math.max(contentBottom, child.getBottom());
            }
        }
        int tabViewContentWidth = Math.max(0, contentRight - contentLeft);
        int tabViewContentHeight = Math.max(0, contentBottom - contentTop);


        // Width is raised to at least 24 dp; height is used as it is.
        int minWidth = (int) StoreUtils.dpToPx(tabView.getContext(), 24);
        if (tabViewContentWidth < minWidth) {
            tabViewContentWidth = minWidth;
        }

        // centre of the tab view: x in tabViewContentLeft, y in tabViewContentRight
        tabViewContentLeft = (tabView.getLeft() + tabView.getRight()) / 2;
        tabViewContentRight = (tabView.getTop() + tabView.getBottom()) / 2;

        // Centred on the tab; odd sizes lose one pixel to integer halving. Example: centre 200 and
        // width 81 give left 160 and right 240.
        int left = tabViewContentLeft - tabViewContentWidth / 2;
        int top = tabViewContentRight - tabViewContentHeight / 2;

        int right = tabViewContentLeft + tabViewContentWidth / 2;
        int bottom = tabViewContentRight + tabViewContentHeight / 2;

        return new RectF(left, top, right, bottom);
    }

    /**
     * Moves only left and right, blended by AnimationUtils.lerp with positionOffset; top and bottom keep the
     * drawable's current bounds.
     */
    public void updateIndicatorForOffset(TabLayout tabLayout, View currentTitle, View nextTitle, float positionOffset, Drawable tabSelectedIndicator) {
        RectF currentRect = calculateIndicatorWidthForTab(tabLayout, currentTitle);
        RectF nextRect = calculateIndicatorWidthForTab(tabLayout, nextTitle);

        int left = AnimationUtils.lerp((int) currentRect.left, (int) nextRect.left, positionOffset);
        int right = AnimationUtils.lerp((int) currentRect.right, (int) nextRect.right, positionOffset);

        tabSelectedIndicator.setBounds(left, tabSelectedIndicator.getBounds().top, right, tabSelectedIndicator.getBounds().bottom);
    }
}
