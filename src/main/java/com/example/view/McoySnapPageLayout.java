/*
 * Stacks the two pages' root views, each sized to the whole container, and switches pages by
 * scrolling this view vertically by one height. Once canStartDrag sees a mainly vertical move past
 * the touch slop at the edge of the current page, the touch handlers take over the gesture and
 * follow the finger. On release they pick a page, and snapToCurrent animates there through the
 * Scroller and computeScroll. Dragging stays off until setSnapPages has been called.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的容器("上拉查看详情")：第 0 页在上，第 1 页在下，各占满整个容器。
 * 上页到底后继续上拉、下页在顶时继续下拉，拖过高度的 1/5 即翻到另一页，否则弹回。
 */
public class McoySnapPageLayout extends ViewGroup {

    private static final int SNAP_DURATION = 400;

    private McoySnapPage mTopPage;
    private McoySnapPage mBottomPage;
    /**
     * 0 means the top page and 1 the bottom page; at rest the scroll offset is this value times
     * the height.
     */
    private int mCurrentScreen;
    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsDragging;

    public McoySnapPageLayout(Context context) {
        this(context, null);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSnapPages(McoySnapPage topPage, McoySnapPage bottomPage) {
        mTopPage = topPage;
        mBottomPage = bottomPage;
        removeAllViews();
        addView(topPage.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(bottomPage.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(int screen) {
        // Only records the page; call snapToCurrent, or wait for a size change, to move the view
        // there.
        mCurrentScreen = screen;
    }

    /**
     * 平滑滚动到当前页
     */
    public void snapToCurrent() {
        int target = mCurrentScreen * getHeight();
        // Animates from the current offset, for example from 300 to 1000 on a 1000px container,
        // over SNAP_DURATION ms.
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Keeps requesting frames until the Scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits at y = i * height, so page 1 starts just below the visible area.
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page in view when the height changes.
        scrollTo(0, mCurrentScreen * h);
    }

    /**
     * 竖直方向超过滑动阈值，且当前页已到可以翻页的边缘
     */
    private boolean canStartDrag(float x, float y) {
        float dx = x - mDownX;
        float dy = y - mDownY;
        if (mTopPage == null || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (mCurrentScreen == 0) {
            // On the top page only an upward drag while that page is at its bottom qualifies; on
            // the bottom page only a downward drag while it is at its top.
            return dy < 0 && mTopPage.isAtBottom();
        }
        return dy > 0 && mBottomPage.isAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                // A finger that lands during a snap animation is treated as a drag at once, and
                // the animation is stopped.
                mIsDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && canStartDrag(ev.getX(), ev.getY())) {
                    mIsDragging = true;
                    // Resetting mLastY here keeps the slop distance from being applied as a jump
                    // on the first drag move.
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child page.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                // Claims the gesture when no child handled the down event, so the moves keep
                // arriving here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    if (!canStartDrag(ev.getX(), ev.getY())) {
                        return true;
                    }
                    mIsDragging = true;
                    // Stops outer containers from taking over once paging has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int scrollY = getScrollY() + (int) (mLastY - ev.getY());
                // The offset stays between 0 and one height, that is, between the two pages.
                scrollTo(0, Math.max(0, Math.min(scrollY, getHeight())));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    int height = getHeight();
                    // Example with height 1000: from page 0 an offset above 200 turns to page 1,
                    // and from page 1 an offset below 800 turns back. Otherwise the page is kept
                    // and snapToCurrent springs back.
                    if (mCurrentScreen == 0 && getScrollY() > height / 5) {
                        mCurrentScreen = 1;
                    } else if (mCurrentScreen == 1 && getScrollY() < height * 4 / 5) {
                        mCurrentScreen = 0;
                    }
                    snapToCurrent();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 一页的内容：根视图，以及是否已滚到顶 / 到底
     */
    public interface McoySnapPage {
        View getRootView();

        /**
         * canStartDrag consults isAtTop for the bottom page and isAtBottom for the top page to
         * decide whether a pull may turn the page.
         */
        boolean isAtTop();

        boolean isAtBottom();
    }
}
