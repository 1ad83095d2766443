/*
 * Adds no behaviour of its own; both constructors only forward to ScrollView, and the second
 * allows inflation from layout XML.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情上页的滚动容器(id msv_scroll)；到底后由外层 McoySnapPageLayout 接管上拉
 */
public class McoyScrollView extends ScrollView {

    public McoyScrollView(Context context) {
        super(context);
    }

    public McoyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
