/*
 * A Scroller that ignores any duration it is given and always runs its scroll animation for
 * mDuration, which is 1000ms. Both startScroll overloads pass the same fixed duration to the
 * parent.
 */
package com.example.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller是一个专门用于处理滚动效果的工具类，我们很难从它的名字上联想到这一层，
 * 因为View自身就带有scrollTo/scrollBy方法，虽然我们可以直接使用View的scrollTo和scrollBy方法来进行滚动，
 * 但是这种滚动是非常瞬间的，没有一个动态的过程，这就体现不出滚动的连贯性，因而创造了Scroller来实现有过程的滚动效果
 * 
 * 
 *
 */
public class RelaxScrollder extends Scroller {
	// 滑动持续时间
	private int mDuration = 1000;

	public RelaxScrollder(Context context) {
		super(context);
	}

	public RelaxScrollder(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	public RelaxScrollder(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Any duration the caller passes, such as a short page-snap time, is dropped in favor of
	 * mDuration.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
