/*
 * Draws a horizontal fuel-progress track: a ProgressBar, a car marker that slides along it, a text
 * label and five clip-drawable icons that fill in as the car passes them. init inflates the layout
 * once and caches pixel sizes from its layout params. initSetProgress turns a spent amount and
 * five thresholds into a progress value. Every setProgress call then moves the car, refreshes the
 * label and updates the icon fill through setCarPopPosition and setClip. All positions share one
 * pixel scale, the track width read from the refuel row, so progress divided by max, times that
 * width, gives a pixel offset.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

import java.util.ArrayList;

public class LevelLinearLayout extends LinearLayout {
	private Context mContext;
	private ProgressBar mPb_progress;
	private int screenWidth;
	private int mProgressWidth;
	private ClipDrawable mDrawable1;
	private ClipDrawable mDrawable2;
	private ClipDrawable mDrawable3;
	private ClipDrawable mDrawable4;
	private ClipDrawable mDrawable5;
	private int mRefuelWidth;
	private int mRefuelLeftMargin1;
	private int mRefuelLeftMargin2;
	private int mRefuelLeftMargin3;
	private int mRefuelLeftMargin4;
	private int mRefuelLeftMargin5;
	private int mRightMargin1;
	private int mRightMargin2;
	private int mRightMargin3;
	private int mRightMargin4;
	private int mRightMargin5;
	private TextView mTextProgress;
	/**
	 * Last amount passed to initSetProgress. setTextProgress shows it, so it must be stored before
	 * any setProgress call.
	 */
	private float expenseAccountge;
	private int mCarWidth;
	private LinearLayout llCar;
	private LinearLayout llRefuel;
	private View mCarProgress;
	private HorizontalScrollView horizontalScrollView;

	public LevelLinearLayout(Context context) {
		this(context, null);
	}

	public LevelLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LevelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		this.mContext = context;
		init();
	}

	private void init() {
		mCarProgress = View.inflate(mContext, R.layout.view__car_progress, null);
		llCar = (LinearLayout) mCarProgress.findViewById(R.id.ll_car);
		// measure(0, 0) passes UNSPECIFIED specs for both axes, so the car row reports its natural
		// width before it is ever laid out. That width is later used to offset the car so its
		// right edge sits on the progress point.
		llCar.measure(0, 0);
		mCarWidth = llCar.getMeasuredWidth();
		llRefuel = (LinearLayout) mCarProgress.findViewById(R.id.ll_refuel);
		// The track width comes from the refuel row's declared layout width in pixels, not from a
		// measurement. A match_parent or wrap_content width would store a negative constant here.
		screenWidth = llRefuel.getLayoutParams().width;
		mPb_progress = (ProgressBar) mCarProgress.findViewById(R.id.pb_progress);
		mTextProgress = (TextView) mCarProgress.findViewById(R.id.tv_progress);
		ImageView iv_refuel_1 = (ImageView) mCarProgress.findViewById(R.id.iv_refuel_1);
		ImageView iv_refuel_2 = (ImageView) mCarProgress.findViewById(R.id.iv_refuel_2);
		ImageView iv_refuel_3 = (ImageView) mCarProgress.findViewById(R.id.iv_refuel_3);
		ImageView iv_refuel_4 = (ImageView) mCarProgress.findViewById(R.id.iv_refuel_4);
		ImageView iv_refuel_5 = (ImageView) mCarProgress.findViewById(R.id.iv_refuel_5);
		horizontalScrollView = (HorizontalScrollView) mCarProgress.findViewById(R.id.hs_view);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_refuel_1.getLayoutParams();
		// All five icons are taken to share the first icon's width; only their left margins are
		// read separately.
		mRefuelWidth = params1.width;
		mRefuelLeftMargin1 = params1.leftMargin;
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_refuel_2.getLayoutParams();
		mRefuelLeftMargin2 = params2.leftMargin;
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) iv_refuel_3.getLayoutParams();
		mRefuelLeftMargin3 = params3.leftMargin;
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) iv_refuel_4.getLayoutParams();
		mRefuelLeftMargin4 = params4.leftMargin;
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) iv_refuel_5.getLayoutParams();
		mRefuelLeftMargin5 = params5.leftMargin;

		// These casts need each icon's drawable to be a ClipDrawable, whose level from 0 to 10000
		// sets how much of it shows.
		mDrawable1 = (ClipDrawable) iv_refuel_1.getDrawable();
		mDrawable2 = (ClipDrawable) iv_refuel_2.getDrawable();
		mDrawable3 = (ClipDrawable) iv_refuel_3.getDrawable();
		mDrawable4 = (ClipDrawable) iv_refuel_4.getDrawable();
		mDrawable5 = (ClipDrawable) iv_refuel_5.getDrawable();
		this.addView(mCarProgress);
	}

	/**
	 * 设置进度
	 */
	public void setCarPopPosition() {
		// Float division keeps the fraction. For example, progress 50 of max 200 on a 400 px track
		// gives 100 px.
		mProgressWidth = (int) ((float) getProgress() / getMax() * screenWidth);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llCar.getLayoutParams();
		// Shifting left by the car width puts the car's right edge on the progress point.
		layoutParams.leftMargin = mProgressWidth - mCarWidth;
		llCar.setLayoutParams(layoutParams);
		setTextProgress();
		setClip();
	}

	public void initSetProgress(ArrayList<Integer> mFuel, float expenseAccountge, int fuelModel) {
		this.expenseAccountge = expenseAccountge;
		// Each anchor is the progress pixel at which the car, placed by setCarPopPosition, is
		// centred on icon N. It is the icon's left margin plus half an icon, plus half the car,
		// because the car is drawn to the left of the point.
		mRightMargin1 = mRefuelLeftMargin1 + mRefuelWidth / 2 + mCarWidth / 2;
		mRightMargin2 = mRefuelLeftMargin2 + mRefuelWidth / 2 + mCarWidth / 2;
		mRightMargin3 = mRefuelLeftMargin3 + mRefuelWidth / 2 + mCarWidth / 2;
		mRightMargin4 = mRefuelLeftMargin4 + mRefuelWidth / 2 + mCarWidth / 2;
		mRightMargin5 = mRefuelLeftMargin5 + mRefuelWidth / 2 + mCarWidth / 2;
		// 进度条 p1--p2--p3--p4--p5
		float accountge1 = (float) mRightMargin1 / screenWidth;
		// Pixel anchors become progress units by scaling mFuel.get(4), so they line up with the
		// car only when the bar's max equals that value. mFuel needs at least five entries.
		int progress1 = (int) (mFuel.get(4) * accountge1);
		float accountge2 = (float) mRightMargin2 / screenWidth;
		int progress2 = (int) (mFuel.get(4) * accountge2);
		float accountge3 = (float) mRightMargin3 / screenWidth;
		int progress3 = (int) (mFuel.get(4) * accountge3);
		float accountge4 = (float) mRightMargin4 / screenWidth;
		int progress4 = (int) (mFuel.get(4) * accountge4);
		float accountge5 = (float) mRightMargin5 / screenWidth;
		int progress5 = (int) (mFuel.get(4) * accountge5);
		int progress = 0;
		switch (fuelModel) {
		// 下次加油 p1--ll1
		case 1:
			// Linear interpolation inside the bracket. With mFuel values 100 and 200, an amount of
			// 150 gives 0.5, and anchors 10 and 30 then give progress 20.
			progress = (int) (((expenseAccountge - mFuel.get(0)) / (mFuel.get(1) - mFuel.get(0))) * (progress2 - progress1) + progress1);
			setProgress(progress);
			break;
		// 下次加油 p2--ll1
		case 2:
			progress = (int) (((expenseAccountge - mFuel.get(1)) / (mFuel.get(2) - mFuel.get(1))) * (progress3 - progress2) + progress2);
			setProgress(progress);
			break;
		// 下次加油 p3--ll1
		case 3:
			progress = (int) (((expenseAccountge - mFuel.get(2)) / (mFuel.get(3) - mFuel.get(2))) * (progress4 - progress3) + progress3);
			setProgress(progress);
			break;
		// 下次加油 p4--ll1
		case 4:
			progress = (int) (((expenseAccountge - mFuel.get(3)) / (mFuel.get(4) - mFuel.get(3))) * (progress5 - progress4) + progress4);
			setProgress(progress);
			break;
		// ll1--p5
		case 5:
			// Past the last bracket the car sits centred on the fifth icon.
			progress = (int) progress5;
			setProgress(progress);
			break;
		// Any other mode leaves the bar untouched, and the scroll below uses progress 0.
		default:
			break;
		}
		int dw = mContext.getResources().getDisplayMetrics().widthPixels;
		// Subtracting half the display width centres the progress point in the scroll view.
		// HorizontalScrollView clamps a negative result to 0.
		int pos2 = (int) ((float) progress / getMax() * screenWidth) - dw / 2;
		horizontalScrollView.scrollTo(pos2, 0);
	}

	/**
	 * Fills icons according to mProgressWidth. Each band between two left margins fills every
	 * earlier icon and partly fills the current one. Icons after the current band are never
	 * cleared here. A point exactly on a left margin, or before the first icon, matches no band
	 * and leaves all levels as they were.
	 */
	private void setClip() {
		if (mProgressWidth > mRefuelLeftMargin1 && mProgressWidth < mRefuelLeftMargin2) {
			int dw = mProgressWidth - mRefuelLeftMargin1;
			if (dw >= mRefuelWidth) {
				mDrawable1.setLevel(10000);
			} else {
				// Scales the covered fraction to ClipDrawable's 0 to 10000 range. For example, 10
				// px into a 40 px icon gives 2500.
				int level = (int) ((float) dw / mRefuelWidth * 10000);
				mDrawable1.setLevel(level);
			}
		}
		if (mProgressWidth > mRefuelLeftMargin2 && mProgressWidth < mRefuelLeftMargin3) {
			int dw = mProgressWidth - mRefuelLeftMargin2;
			if (dw >= mRefuelWidth) {
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
			} else {
				int level = (int) ((float) dw / mRefuelWidth * 10000);
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(level);
			}
		}
		if (mProgressWidth > mRefuelLeftMargin3 && mProgressWidth < mRefuelLeftMargin4) {
			int dw = mProgressWidth - mRefuelLeftMargin3;
			if (dw >= mRefuelWidth) {
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(10000);
			} else {
				int level = (int) ((float) dw / mRefuelWidth * 10000);
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(level);
			}
		}
		if (mProgressWidth > mRefuelLeftMargin4 && mProgressWidth < mRefuelLeftMargin5) {
			int dw = mProgressWidth - mRefuelLeftMargin4;
			if (dw >= mRefuelWidth) {
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(10000);
				mDrawable4.setLevel(10000);
			} else {
				int level = (int) ((float) dw / mRefuelWidth * 10000);
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(10000);
				mDrawable4.setLevel(level);
			}
		}
		// The last band has no upper bound, so any point past the fifth icon's left edge lands
		// here.
		if (mProgressWidth > mRefuelLeftMargin5) {
			int dw = mProgressWidth - mRefuelLeftMargin5;
			if (dw >= mRefuelWidth) {
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(10000);
				mDrawable4.setLevel(10000);
				mDrawable5.setLevel(10000);
			} else {
				int level = (int) ((float) dw / mRefuelWidth * 10000);
				mDrawable1.setLevel(10000);
				mDrawable2.setLevel(10000);
				mDrawable3.setLevel(10000);
				mDrawable4.setLevel(10000);
				mDrawable5.setLevel(level);
			}
		}
	}

	public void setMax(int max) {
		mPb_progress.setMax(max);
	}

	public int getMax() {

		return mPb_progress.getMax();
	}

	public void setProgress(int progress) {
		// ProgressBar clamps the value to 0..max, and the car and icons are then recomputed from
		// the clamped value.
		mPb_progress.setProgress(progress);
		setCarPopPosition();
	}

	/**
	 * Empties all five icons. setClip does not clear icons ahead of the car, so call this before
	 * moving progress backwards.
	 */
	public void reset() {
		mDrawable1.setLevel(0);
		mDrawable2.setLevel(0);
		mDrawable3.setLevel(0);
		mDrawable4.setLevel(0);
		mDrawable5.setLevel(0);
	}

	public int getProgress() {
		return mPb_progress.getProgress();
	}

	public void setTextProgress() {
		// Shows the raw float amount, for example 150.0, not the bar's progress.
		mTextProgress.setText(expenseAccountge + "");
	}
}
