/*
 * Shows one of three static text layouts chosen by the "type" extra, which is read when the view
 * is inflated, and gives the title bar a listener on this activity.
 */
package com.example.setting;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

/**
 * 介绍、协议、售后 Activity
 */
public class ContentActivity extends BaseSecondActivity {

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        View view = null;

        // 内容类型
        mType = getIntent().getStringExtra("type");

        // The three cases match the strings AboutActivity sends; any other value matches no case,
        // so view stays null and null is returned.
        switch (mType) {
            case "introduce":
                view = getLayoutInflater().inflate(R.layout.activity__introduce, null);
                break;
            case "agreement":
                view = getLayoutInflater().inflate(R.layout.activity__agreement, null);
                break;
            case "after":
                view = getLayoutInflater().inflate(R.layout.activity__after_agreement, null);
                break;
        }
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
}
