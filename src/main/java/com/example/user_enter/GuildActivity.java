/*
 * Shows a three-page swipeable intro built from the imageIds drawables. A CircleIndicator is tied
 * to the pager, and the start button is visible only on the final page. initData creates one
 * full-size ImageView per image, and the adapter reuses those same views, setting each background
 * when its page is instantiated. Pressing the start button opens LoginActivity and closes the
 * guide.
 */
package com.example.user_enter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.view.CircleIndicator;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GuildActivity extends BaseSecondActivity {

    /**
     * The page count, the image for each position and the last-page check all come from this
     * array, so adding an image adds a page.
     */
    private final int[] imageIds = new int[]{R.mipmap.guidepage_01, R.mipmap.guidepage_02, R.mipmap.guidepage_03};

    @ViewInject(R.id.vp_guild)
    private ViewPager vpGuild;

    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;

    @ViewInject(R.id.btn_start)
    private Button btnStart;

    /**
     * Filled once in initData with one view per image, at the same indexes as imageIds.
     */
    private ArrayList<ImageView> mImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__guild, null);
    }

    @Override
    public void initData() {
        //准备引导的界面,虚拟xml
        for (int i = 0; i < imageIds.length; i++) {
            ImageView image = new ImageView(this);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);//设置布局参数
            mImageList.add(image);//添加到集合中
        }
        //vp里的初始化数据
						vpGuild.setAdapter(new GuildAdapter());
        // Passes the list size, 3 here, so the number of dots matches the number of pages.
        indicator.setViewPager(vpGuild, mImageList.size());//点的位置，关联集合的控件的数据
						vpGuild.setOnPageChangeListener(new GuildPageChangeListener());
    }

    @Event(R.id.btn_start) //配置点击事件
    private void atOnceExperience(View view) {//点击后跳转到Login_page
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    //vp的adapter
    private class GuildAdapter extends PagerAdapter {

        @Override
        public int getCount() {//vp的总长度
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = mImageList.get(position);//根据条目的位置，从集合中拿到对应的图
            // Each view always receives the image at its own index, so setting it again when a
            // page returns shows the same picture.
            image.setBackgroundResource(imageIds[position]);//设置图的背景
            container.addView(image);//添加此时的image
            return image;//返回对应的view
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view lets the same ImageView be added again when its page comes back,
            // since a view that still has a parent cannot be added to another.
            container.removeView((View) object);
        }
    }

    //vp的监听，用于按钮的显示和隐藏
    private class GuildPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//页面滚动的时候调用
        }

        @Override
        public void onPageSelected(int position) {//滑到哪个页面，根据位置做出相应的响应
            // With three images, only position 2 shows the button, and swiping back hides it
            // again.
            if (position == imageIds.length - 1) {//如果说虚拟xml中的索引数=图片长度-1，（也就是说是滑动到最后一张图的时候）
                btnStart.setVisibility(View.VISIBLE);
            } else {
                btnStart.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {//vp的状态改变的时候调用
        }
    }

}
