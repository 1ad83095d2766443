/*
 * Shows a preview image: a bitmap handed over through MyApplication is displayed directly,
 * otherwise the image is loaded from the "url" intent extra.
 */
package com.example.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ImageLoader2;

import org.xutils.view.annotation.ViewInject;

public class UploadImageActivity extends BaseSecondActivity {

    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__upload_image, null);
    }

    @Override
    public void initData() {
        // The shared bitmap wins whenever it is set; the URL extra is read only when that bitmap
        // is null.
        if (MyApplication.getBitmap() != null) {
            ivPreview.setImageBitmap(MyApplication.getBitmap());
        } else {
            String url = getIntent().getStringExtra("url");
            ImageLoader2.displayNoMemCache(ivPreview,url);
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
}
