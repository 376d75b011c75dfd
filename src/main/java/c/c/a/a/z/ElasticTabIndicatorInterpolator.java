package c.c.a.a.z;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

public class ElasticTabIndicatorInterpolator extends TabIndicatorInterpolator {

    /**
     * Eases from 0 to 1 and starts slowly: 0 gives 0, 0.5 gives ≈0.29, 1 gives 1.
     */
    public static float accInterpolation(float t) {
        return (float) (1.0 - Math.cos((t * Math.PI) / 2.0));
    }

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View currentTitle, View nextTitle, float positionOffset, Drawable tabSelectedIndicator) {
        RectF currentRect = calculateIndicatorWidthForTab(tabLayout, currentTitle);
        RectF nextRect = calculateIndicatorWidthForTab(tabLayout, nextTitle);

        // The edge on the side of travel uses sin (0.5 gives ≈0.71) and leads, while the trailing
        // edge uses accInterpolation, so the indicator stretches and then shrinks.
        boolean isMovingRight = currentRect.left < nextRect.left;
        float leftFraction = isMovingRight ? accInterpolation(positionOffset) : (float) Math.sin((positionOffset * Math.PI) / 2.0);
        float rightFraction = isMovingRight ? (float) Math.sin((positionOffset * Math.PI) / 2.0) : accInterpolation(positionOffset);

        int left = AnimationUtils.lerp((int) currentRect.left, (int) nextRect.left, leftFraction);
        int right = AnimationUtils.lerp((int) currentRect.right, (int) nextRect.right, rightFraction);

        tabSelectedIndicator.setBounds(left, tabSelectedIndicator.getBounds().top, right, tabSelectedIndicator.getBounds().bottom);
    }
}
