package c.c.a.a.z;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

public class a_2 extends b_2 {

    /**
     * Eases from 0 to 1 and starts slowly: c(0)=0, c(0.5)≈0.29, c(1)=1.
     */
    public static float c(float t) {
        return (float) (1.0 - Math.cos((t * Math.PI) / 2.0));
    }

    @Override
    public void b(TabLayout tabLayout, View currentTitle, View nextTitle, float positionOffset, Drawable tabSelectedIndicator) {
        RectF currentRect = a(tabLayout, currentTitle);
        RectF nextRect = a(tabLayout, nextTitle);

        // The edge on the side of travel uses sin (0.5 gives ≈0.71) and leads, while the trailing
        // edge uses c, so the indicator stretches and then shrinks.
        boolean isDirectRtl = currentRect.left < nextRect.left;
        float leftFraction = isDirectRtl ? c(positionOffset) : (float) Math.sin((positionOffset * Math.PI) / 2.0);
        float rightFraction = isDirectRtl ? (float) Math.sin((positionOffset * Math.PI) / 2.0) : c(positionOffset);

        int left = AnimationUtils.lerp((int) currentRect.left, (int) nextRect.left, leftFraction);
        int right = AnimationUtils.lerp((int) currentRect.right, (int) nextRect.right, rightFraction);

        tabSelectedIndicator.setBounds(left, tabSelectedIndicator.getBounds().top, right, tabSelectedIndicator.getBounds().bottom);
    }
}
