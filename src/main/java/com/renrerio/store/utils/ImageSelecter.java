/*
 * Animates an ImageView's position and size inside a RelativeLayout. animateLayout reads the
 * current left and top margins and size, then over 300 ms with deceleration moves each toward the
 * given targets, applying them as new layout params on every frame. The public animator field
 * holds the running animation so that a new call can cancel the previous one.
 */
package com.renrerio.store.utils;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class ImageSelecter extends ImageView {

    public ValueAnimator animator;

    public ImageSelecter(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void animateLayout(final int endLeft, final int endTop, final float endWidth, final float endHeight) {
        final int startTop ;
        final int startLeft ;
        final int startWidth ;
        final int startHeight ;

        // The cast requires the view's parent to be a RelativeLayout; the start point is the
        // view's current margins, not its on-screen position.
        RelativeLayout.LayoutParams ep =(RelativeLayout.LayoutParams)getLayoutParams();
        startTop = ep.topMargin;
        startLeft = ep.leftMargin;
        startWidth = getWidth();
        startHeight = getHeight();
        if (animator != null) {
            animator.cancel();
        }
        // The 0 to 100 values are never read; only the interpolated fraction drives the evaluator,
        // so fraction 0.5 moving startLeft 0 toward endLeft 200 gives left 100.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float left, top, width, height;
                left = evaluator.evaluate(fraction, startLeft, endLeft);
                top = evaluator.evaluate(fraction, startTop, endTop);
                width = evaluator.evaluate(fraction, startWidth, endWidth);
                height = evaluator.evaluate(fraction, startHeight, endHeight);
                RelativeLayout.LayoutParams lp  = new  RelativeLayout.LayoutParams(getWidth(), getHeight());
                lp.setMargins((int) left, (int) top, 0, 0);

                lp.width  = (int)width;
                lp.height = (int)height;

                setLayoutParams(lp);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }
}
