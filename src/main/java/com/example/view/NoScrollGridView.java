/*
 * Makes a GridView report the full height of all its rows, so the grid itself never scrolls.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 不可滚动的GridView
public class NoScrollGridView extends GridView
{

	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoScrollGridView(Context context)
	{
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit; AT_MOST with this size lets the grid take all the height it needs.
		int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, measureSpec);
	}
}
