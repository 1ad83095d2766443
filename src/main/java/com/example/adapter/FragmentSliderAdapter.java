/*
 * Supplies a ViewPager with full-screen image pages, one per string in the list, and can loop
 * without end. The constructor builds one ImageView per item up front, using ZoomImageView when
 * isZoom is set. instantiateItem maps the pager position to a data index, hands that index's view
 * and string to ImageLoader2, and attaches the view. Although it extends FragmentPagerAdapter, its
 * pages are the ImageView objects themselves, which isViewFromObject compares by identity.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.administrator.chelezai.R;
import com.example.utils.ImageLoader2;
import com.example.view.ZoomImageView;

import java.util.ArrayList;

public class FragmentSliderAdapter extends FragmentPagerAdapter {
    /**
     * One view per data index, filled in the constructor from the list's size at that moment.
     */
    public ArrayList<ImageView> mViewList = new ArrayList<>();
    private ArrayList<String> mDataList;
    private boolean mIsLoop;
    private View.OnClickListener onClickListener;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param mList    数据集合
     * @param isZoom   图片是否可以缩放
     * @param mIsLoop  是否可以循环滑动
     */
    public FragmentSliderAdapter(FragmentManager fm, Context context, ArrayList<String> mList, boolean isZoom, boolean mIsLoop) {
        super(fm);
        mDataList = mList;
        this.mIsLoop = mIsLoop;

        for (int i = 0; i < mDataList.size(); i++) {
            ImageView niv = null;
            if (isZoom) {
                niv = new ZoomImageView(context);
            } else {
                niv = new ImageView(context);
            }

            //设置图片布局为全屏幕填充
            niv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //设置占位背景颜色
            niv.setBackgroundColor(context.getResources().getColor(R.color.lj_all_white));

            mViewList.add(niv);
        }
    }

    @Override
    public int getCount() {
        // In loop mode the count is effectively unbounded so the pager can keep swiping;
        // instantiateItem folds positions back onto the data.
        return mIsLoop ? Integer.MAX_VALUE : mDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Not reached, since instantiateItem below builds pages without fragments.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Routes the ViewGroup overload to the View overload below, so the fragment-based
        // superclass logic is bypassed.
        return instantiateItem((View) container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    /**
     * Left empty because the superclass version treats the page object as a Fragment, while pages
     * here are ImageViews.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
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
        //循环滑动时，position对原始数据大小取余得到实际位置
        int posi = mIsLoop ? (position % mDataList.size()) : position;

        // Loop mode needs a non-empty list, since the position is taken modulo its size; with
        // three items, position 7 maps to index 7 % 3 = 1.
        final ImageView imageView = mViewList.get(posi);
        ImageLoader2.displayNoMemCache(imageView, mDataList.get(posi));//加载图片到ImageView
        //设置点击监听事件
        if (onClickListener != null) {
            // The listener is applied here, so setOnClickListener takes effect only for pages
            // instantiated after it.
            imageView.setOnClickListener(onClickListener);
        }
        //如果需要复用ImageView的话，需要将其从它的父类中移除
        if (imageView.getParent() != null) {
            // A view belongs to one data index and destroyItem removes nothing, so it can still be
            // attached when its index comes round again; addView rejects a child that already has
            // a parent.
            ViewGroup parentView = (ViewGroup) imageView.getParent();
            if (mIsLoop) {
                parentView.removeView(mViewList.get(position % mDataList.size()));
            } else {
                parentView.removeView(mViewList.get(position));
            }
        }
        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    /**
     * 设置点击监听
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
