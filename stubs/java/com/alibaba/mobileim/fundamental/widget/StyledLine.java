/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.StyledLine of the Alibaba OpenIM SDK (not
 * served by any registry): a horizontal (1) or vertical (2) line, solid (3) or dashed (4).
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * 线条控件。
 */
public class StyledLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = 1;

    public StyledLine(Context context) {
        super(context);
        paint.setStrokeWidth(2);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStyle(int style) {
        paint.setPathEffect(style == 4 ? new DashPathEffect(new float[]{8, 6}, 0) : null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 2) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        } else {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
