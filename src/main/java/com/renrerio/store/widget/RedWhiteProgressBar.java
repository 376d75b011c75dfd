/*
 * Draws a status label in place of a progress bar. onDraw skips ProgressBar's own drawing and only
 * calls drawLabel, which picks a string and colour from the status field and paints the text
 * centred in the view. setStatus stores the code and invalidates, so the label changes on the next
 * draw.
 */
package com.renrerio.store.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrerio.store.R;

public class RedWhiteProgressBar extends ProgressBar {
    public Context context;
    public int status;

    public void setProgressColor(int color) {
        throw null;
    }

    public void setCornerRadius(float v) {
        invalidate();
    }

    public RedWhiteProgressBar(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public RedWhiteProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RedWhiteProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        drawLabel(canvas);
    }
    public final void drawLabel(Canvas canvas) {
        // 根据状态选择文本和颜色
        String statusText = context.getString(R.string.pending_downloads);
        Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        switch (status) {
            case 0:
                statusText = context.getString(R.string.pending_downloads);
                localPaint.setColor(Color.RED);
                break;
            case 1:
                statusText = context.getString(R.string.downloading);
                localPaint.setColor(Color.YELLOW);
                break;
            case 2:
                statusText = context.getString(R.string.waiting_to_install);
                localPaint.setColor(Color.WHITE);
                break;
            case 3:
                statusText = context.getString(R.string.installed);
                localPaint.setColor(Color.GREEN);
                break;
        }


        // The 12 is in sp: with a scaledDensity of 2.0 the text size is 24 px.
        localPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);

        // 设置文本对齐方式为居中
        localPaint.setTextAlign(Paint.Align.CENTER);

        // 计算文本位置以在视图中水平居中
        float x = getWidth() / 2f;
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically: with height 40, ascent -22 and descent 6, y = 20 + 8 = 28.
        float y = (getHeight() / 2f) - ((localPaint.descent() + localPaint.ascent()) / 2);

        // 绘制状态文本
        canvas.drawText(statusText, x, y, localPaint);
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }
}
