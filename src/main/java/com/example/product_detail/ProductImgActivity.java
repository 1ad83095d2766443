/*
 * Full-screen viewer for product or store photos. initData takes a list of image addresses from
 * the launching intent, builds a SliderAdapter, binds the ViewPager and CircleIndicator and jumps
 * to the requested index. The title shows the position as "n/total" and onPageSelected keeps it
 * current.
 */
package com.example.product_detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.adapter.SliderAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.ProductInformationBean;
import com.example.view.CircleIndicator;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class ProductImgActivity extends BaseSecondActivity implements
		ViewPager.OnPageChangeListener {
	private ArrayList<String> mDataList = new ArrayList<String>();
	private SliderAdapter mAdapter;
	private int mCurIndex;
	// 视图声明
	@ViewInject(R.id.vp_carousel)
	private ViewPager vpCarousel;
	@ViewInject(R.id.indicator)
	private CircleIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__product_img, null);
	}

	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
	}

	@Override
	public void initData() {
		mIntent = getIntent();
		// Without a cur_index extra the index is -1, which the title shows as "0/total".
		mCurIndex = mIntent.getIntExtra("cur_index", -1);
		ArrayList<String> imgData = mIntent.getStringArrayListExtra(
				"store_image");
		if (imgData != null) {// 从门店过来的访问
			mDataList = imgData;
		} else {
			// When no store_image list is given, each product image bean is reduced to its image
			// string, keeping their order.
			ArrayList<ProductInformationBean.DataBean.ProductImageBean> imgList = mIntent
					.getParcelableArrayListExtra("product_image");
			for (ProductInformationBean.DataBean.ProductImageBean imgBean : imgList) {
				mDataList.add(imgBean.getImage());
			}
		}
		// The fourth SliderAdapter argument is true only when there is more than one image.
		if (mDataList.size() > 1) {
			mAdapter = new SliderAdapter(this, mDataList, true, true);
		} else {
			mAdapter = new SliderAdapter(this, mDataList, true, false);
		}
		tbTitle.setTitleText((mCurIndex + 1) + "/" + mDataList.size());
		vpCarousel.setAdapter(mAdapter);
		mIndicator.setViewPager(vpCarousel, mDataList.size());
		vpCarousel.setOnPageChangeListener(this);
		vpCarousel.setCurrentItem(mCurIndex);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo maps any page position back into the list, so position 7 with 5 images shows
		// "3/5".
		tbTitle.setTitleText((position % mDataList.size() + 1) + "/" + mDataList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
