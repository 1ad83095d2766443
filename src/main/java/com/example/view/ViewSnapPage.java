/*
 * Wraps a plain view as a McoySnapPage with fixed edge answers: it always reports being at the top
 * and never at the bottom.
 */
package com.example.view;

import android.content.Context;
import android.view.View;

public class ViewSnapPage implements McoySnapPageLayout.McoySnapPage {

    private View rootView = null;
    private Context context = null;

    public ViewSnapPage(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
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
        // No scroll state is checked, so the bottom edge is never reported as reached.
        return false;
    }
}
