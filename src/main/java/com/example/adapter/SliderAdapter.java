/*
 * Pages through image URLs in a ViewPager, using one ImageView per URL that the constructor builds
 * up front. With looping on, getCount reports Integer.MAX_VALUE and instantiateItem maps each page
 * back onto the list with a modulo. The same ImageView objects are therefore reused across pages,
 * and each is detached from any parent before the pager adds it.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.administrator.chelezai.R;
import com.example.utils.ImageLoader2;
import com.example.view.ZoomImageView;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

	private boolean mIsLoop;
	private View.OnClickListener onClickListener;
	private ArrayList<String> mDataList;
	public ArrayList<ImageView> mViewList = new ArrayList<ImageView>();

	public SliderAdapter(Context context, ArrayList<String> dataList, boolean isZoom, boolean isLoop) {
		mDataList = dataList;
		mIsLoop = isLoop;
		for (int i = 0; i < mDataList.size(); i++) {
			ImageView image;
			// Zoom mode builds ZoomImageView pages instead of plain ImageViews.
			if (isZoom) {
				image = new ZoomImageView(context);
			} else {
				image = new ImageView(context);
			}
			image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			image.setBackgroundColor(context.getResources().getColor(R.color.lj_all_white));
			mViewList.add(image);
		}
	}

	@Override
	public int getCount() {
		return mIsLoop ? Integer.MAX_VALUE : mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		int index = position;
		if (mIsLoop) {
			// With 3 URLs, page 7 maps to index 1.
			index = position % mDataList.size();
		}
		ImageView image = mViewList.get(index);
		ImageLoader2.displayNoMemCache(image, mDataList.get(index));
		// Only pages instantiated after setOnClickListener get the listener.
		if (onClickListener != null) {
			image.setOnClickListener(onClickListener);
		}
		// A view can have only one parent, so a view still attached from an earlier page is
		// removed before addView.
		if (image.getParent() != null) {
			ViewGroup vg = (ViewGroup) image.getParent();
			if (mIsLoop) {
				vg.removeView(mViewList.get(position % mDataList.size()));
			} else {
				vg.removeView(mViewList.get(position));
			}
		}
		((ViewPager) container).addView(image);
		return image;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
