/*
 * A ViewPager that sets a page transformer and swaps in a slower scroller when it is built. Both
 * constructors end up in the one that does this setup.
 */
package com.example.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class RelaxViewPager extends ViewPager {
	public RelaxViewPager(Context context) {
		this(context, null);
	}

	public RelaxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 设置页面转换器
		setPageTransformer(true, new ZoomOutPageTransformer());
		setViewPagerScrollSpeed();
	}
	// 控制ViewPager滑动速度
	private void setViewPagerScrollSpeed() {
		try {
			Field mScroller;
			// ViewPager keeps its scroller in a private field, so reflection is the only way to
			// swap it.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			RelaxScrollder mScroller2 = new RelaxScrollder(getContext());
			// If the field is missing or cannot be set, the exceptions are swallowed and the pager
			// keeps its default scroll speed.
			mScroller.set(this, mScroller2);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
