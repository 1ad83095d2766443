/*
 * An abstract scroll listener that, on each scroll callback, calls one of two abstract hooks. It
 * chooses by comparing the first visible position with the threshold n given at construction.
 */
package com.example.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滚动监听：第一个可见条目的位置超过n时回调onButtom（显示回顶部按钮），否则回调onTop
 */
public abstract class OnRecScrollListener extends RecyclerView.OnScrollListener {

    private int mCount;

    public OnRecScrollListener(int n) {
        mCount = n;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers trigger neither hook. With n = 5, position 6 calls onButtom and
        // position 5 calls onTop, and the hooks fire on every scroll event rather than once per
        // change.
        if (manager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) manager).findFirstVisibleItemPosition() > mCount) {
                onButtom();
            } else {
                onTop();
            }
        }
    }

    public abstract void onTop();

    public abstract void onButtom();
}
