/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.WXNetworkImageView of the Alibaba OpenIM SDK
 * (not served by any registry): an image view that shows the image of a URL. Images come from the
 * loader's memory cache; until one is there the default image shows (the error image when loading
 * is off).
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;

/**
 * 网络图片控件。
 */
public class WXNetworkImageView extends ImageView {

    private String url;
    private boolean enable = true;
    private boolean loaded;

    public WXNetworkImageView(Context context) {
        super(context);
    }

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether URLs are loaded at all. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        Bitmap bitmap = enable ? imageLoader.getCachedBitmap(url) : null;
        loaded = bitmap != null;
        if (loaded) {
            setImageBitmap(bitmap);
        }
    }

    public String getImageUrl() {
        return url;
    }

    public void setDefaultImageResId(int resId) {
        if (!loaded && enable) {
            setImageResource(resId);
        }
    }

    public void setErrorImageResId(int resId) {
        if (!loaded && !enable) {
            setImageResource(resId);
        }
    }
}
