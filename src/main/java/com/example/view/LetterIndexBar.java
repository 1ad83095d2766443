/*
 * Divides the padded height into equal cells, one per entry, draws each label centred in its cell
 * and maps the touch y to a cell index. Subclasses get onLetterChosen when the touched cell
 * changes and onLetterReleased on release. mChoose holds the highlighted cell between touch and
 * draw.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.chelezai.R;

/**
 * 竖直字母条的公共部分（QuickIndexBar、SideLetterBar 共用）：按格绘制文字，按下或滑过某一格时选中它，松手后取消选中。
 */
abstract class LetterIndexBar extends View {

    private final String[] mLetters;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor;
    /**
     * -1 means no cell is highlighted.
     */
    private int mChoose = -1;

    LetterIndexBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        mLetters = letters;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedColor = getResources().getColor(R.color.lj_t_orange);
    }

    /**
     * 选中了另一格
     */
    abstract void onLetterChosen(String letter);

    /**
     * 松手或取消触摸后
     */
    void onLetterReleased() {
    }

    private float getCellHeight() {
        // Example: 540px of padded height over 27 entries gives 20px cells.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mLetters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getCellHeight();
        // 文字按格高和宽度取较小的合适大小
        mPaint.setTextSize(Math.min(cellHeight * 0.6f, getWidth() / 2.5f));
        float x = getWidth() / 2f;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? mSelectedColor : Color.GRAY);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2;
            // Moves from the cell centre to the baseline that centres the text vertically; ascent
            // is negative.
            float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters[i], x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / getCellHeight());
                // Clamping lets a finger dragged above or below the bar keep choosing the first or
                // last entry.
                index = Math.max(0, Math.min(index, mLetters.length - 1));
                // The callback fires only when the cell changes, not on every move within one
                // cell.
                if (index != mChoose) {
                    mChoose = index;
                    onLetterChosen(mLetters[index]);
                    invalidate();
                }
                // Returning true on DOWN is what lets this view receive the following moves and
                // the release.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                onLetterReleased();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
