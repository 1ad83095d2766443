package com.example.classify;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.example.Backend;

/** Finger gestures on the app's pull-to-refresh lists (com.cjj.MaterialRefreshLayout). */
public final class Gestures {

    private Gestures() {
    }

    /** Flings the list to its end, then pulls it up: the layout loads the next page. */
    public static void pullUp(View refreshLayout) {
        drag(refreshLayout, -600);
    }

    /** Flings the list to its top, then pulls it down: the layout refreshes it. */
    public static void pullDown(View refreshLayout) {
        drag(refreshLayout, 600);
    }

    private static void drag(View view, float dy) {
        View list = ((ViewGroup) view).getChildAt(0);
        if (list instanceof RecyclerView) {
            list.scrollBy(0, dy < 0 ? 100000 : -100000);
        } else {
            ((AbsListView) list).setSelection(dy < 0 ? ((AbsListView) list).getCount() - 1 : 0);
        }
        Backend.settle(100);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
