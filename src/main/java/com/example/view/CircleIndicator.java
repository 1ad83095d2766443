/*
 * Draws one dot per real page in a centred row and colours the selected one. setViewPager sets the
 * count and the starting dot, and the page listener it registers keeps mSelected in step as pages
 * change. The measured width grows with the count, so each re-attach asks for a new layout.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.chelezai.R;

/**
 * ViewPager 的圆点指示器。页数可以大于真实张数(循环轮播)，当前点为 position % realCount。
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mSelectedColor;
    private final int mNormalColor = 0xFFCCCCCC;
    private int mCount;
    private int mSelected;
    private ViewPager mViewPager;
    /**
     * One listener instance lasts for the view's lifetime, so the same object can be removed from
     * the previous pager before it is added to the new one.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mCount > 0) {
                // With 3 real pages, looping position 7 lights dot 1.
                mSelected = position % mCount;
                invalidate();
            }
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the radius is 7px and the gap is 16px.
        mRadius = 3.5f * density;
        mGap = 8 * density;
        mSelectedColor = getResources().getColor(R.color.lj_t_orange);
    }

    /**
     * 关联 ViewPager；realCount 为真实的页数(圆点个数)
     */
    public void setViewPager(ViewPager viewPager, int realCount) {
        mCount = realCount;
        // viewPager must be non-null even when realCount is 0, because the listener is added to it
        // below.
        mSelected = realCount > 0 ? viewPager.getCurrentItem() % realCount : 0;
        // 同一个 ViewPager 可能被重新关联(如轮播数据刷新)，监听只挂一次
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots of radius 7 with gap 16 need 42 + 32 = 74px plus padding. The max keeps
        // zero dots from giving a negative gap.
        int width = (int) (mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float total = mCount * 2 * mRadius + (mCount - 1) * mGap;
        // x starts at the first dot's centre, with the row centred in the padded width.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
