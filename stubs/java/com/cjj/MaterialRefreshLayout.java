/*
 * Stand-in for com.cjj.MaterialRefreshLayout of the MaterialRefreshLayout library (not served by
 * any registry). It keeps the library's public names; the wave/sun animations are replaced by a
 * plain spinner at the top (refresh) or bottom (load more).
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 包裹一个列表（RecyclerView、ListView 或 GridView）的刷新布局：
 * 列表在顶部时下拉触发 onRefresh，在底部时上拉触发 onRefreshLoadMore（需开启加载更多）。
 */
public class MaterialRefreshLayout extends FrameLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private MaterialRefreshListener mRefreshListener;
    private boolean mIsRefreshing;
    private boolean mIsLoadMoreing;
    private boolean mLoadMore = true;

    private ProgressBar mHeaderView;
    private ProgressBar mFooterView;

    private final int mTouchSlop;
    /** Pull distance (px) that starts a refresh or a load-more. */
    private final float mTriggerDistance;
    private float mDownY;
    private int mPull = PULL_NONE;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /** Turns pull-up load-more on or off (on by default). */
    public void setLoadMore(boolean isLoadMore) {
        mLoadMore = isLoadMore;
    }

    /**
     * Shows the refresh spinner and calls onRefresh, posted like a refresh started by a pull, so a
     * listener set later in the same pass is the one called.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mIsRefreshing) {
                    startRefresh();
                }
            }
        });
    }

    public void finishRefresh() {
        mIsRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
    }

    public void finishRefreshLoadMore() {
        mIsLoadMoreing = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        mIsRefreshing = true;
        if (mHeaderView == null) {
            mHeaderView = addIndicator(Gravity.TOP);
        }
        mHeaderView.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mIsLoadMoreing = true;
        if (mFooterView == null) {
            mFooterView = addIndicator(Gravity.BOTTOM);
        }
        mFooterView.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshLoadMore(this);
        }
    }

    private ProgressBar addIndicator(int gravity) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (36 * density);
        LayoutParams params = new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL);
        params.topMargin = params.bottomMargin = (int) (8 * density);
        ProgressBar bar = new ProgressBar(getContext());
        addView(bar, params);
        return bar;
    }

    /** The wrapped list: the first child that is not one of the spinners. */
    private View getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /** Decides from the distance moved whether a pull starts; the list must be at that end. */
    private boolean startPull(float dy) {
        View list = getListView();
        if (list == null || mIsRefreshing || mIsLoadMoreing) {
            return false;
        }
        if (dy > mTouchSlop && !list.canScrollVertically(-1)) {
            mPull = PULL_DOWN;
        } else if (dy < -mTouchSlop && mLoadMore && !list.canScrollVertically(1)) {
            mPull = PULL_UP;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE && startPull(ev.getY() - mDownY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View list = getListView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (e.g. an empty list): keep the gesture here.
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                // The list follows the finger at half speed, up to the trigger distance.
                float offset = Math.max(-mTriggerDistance, Math.min(mTriggerDistance, dy / 2));
                list.setTranslationY(mPull == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (list != null) {
                    list.setTranslationY(0);
                }
                int pull = mPull;
                mPull = PULL_NONE;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mTriggerDistance) {
                    if (pull == PULL_DOWN) {
                        startRefresh();
                    } else if (pull == PULL_UP) {
                        startLoadMore();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
