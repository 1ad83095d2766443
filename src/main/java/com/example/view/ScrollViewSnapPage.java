/*
 * Adapts a layout holding a McoyScrollView to the McoySnapPage contract. The constructor looks up
 * the scroll view once. The page always reports being at the top, and reports the bottom once the
 * scroll view reaches its content's end.
 */
package com.example.view;

import android.content.Context;
import android.view.View;

import com.example.administrator.chelezai.R;

public class ScrollViewSnapPage implements McoySnapPageLayout.McoySnapPage {

    private View rootView = null;
    private McoyScrollView scrollView = null;

    public ScrollViewSnapPage(Context context, View rootView) {
        this.rootView = rootView;
        scrollView = (McoyScrollView)this.rootView.findViewById(R.id.msv_scroll);
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public boolean isAtTop() {
        return true;
    }

    @Override
    public boolean isAtBottom() {
        // Bottom is reached when scroll offset plus visible height covers the first child's
        // measured height. For example, 600 + 800 >= 1400 counts as the bottom.
        return scrollView.getScrollY() + scrollView.getMeasuredHeight() >= scrollView.getChildAt(0).getMeasuredHeight();
    }
}
