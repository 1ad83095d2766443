/*
 * Shows the quick-purchase page as a static layout with the title bar's listener attached.
 * initData is empty, so the screen loads nothing and keeps no state of its own.
 */
package com.example.flash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

/*快速选购页*/
public class FlashShopActivity extends BaseSecondActivity {



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__flash_shop,null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
}
