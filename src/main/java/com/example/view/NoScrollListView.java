/*
 * Makes a ListView measure itself at the full height of all its items, so the list shows every row
 * and does not scroll itself.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不可滚动的ListView，测量时按全部条目的高度展开显示
 */
public class NoScrollListView extends ListView
{

	public NoScrollListView(Context context)
	{
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	// 重新计算控件的大小
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Replaces the parent's height limit with the largest size a MeasureSpec can hold, so the
		// list never has to cut off rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
