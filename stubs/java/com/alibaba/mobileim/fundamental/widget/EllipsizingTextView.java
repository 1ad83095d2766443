/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.EllipsizingTextView of the Alibaba OpenIM
 * SDK (not served by any registry): a text view that ends cut text with an ellipsis.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 省略号文本。
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
