/*
 * Shows the user's own photo, as given by UserInfoHelper.getSelfPhoto, in one image view through
 * ImageLoader2.displayNoMemCache, and gives the title bar a listener on this activity.
 */
package com.example.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.utils.ImageLoader2;
import com.example.utils.UserInfoHelper;

import org.xutils.view.annotation.ViewInject;

/**
 * 头像 Activity
 */
public class HeadImageActivity extends BaseSecondActivity {

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__head_image, null);
    }

    @Override
    public void initData() {
        ImageLoader2.displayNoMemCache(ivHead, UserInfoHelper.getSelfPhoto());
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
}
