/*
 * Stand-in for com.alibaba.mobileim.fundamental.widget.WXNetworkImageView of the Alibaba OpenIM SDK
 * (not served by any registry): an image view that shows the image of a URL, through the loader
 * (its memory cache, else a fetch). Until the image is there the default image shows; the error
 * image shows when the fetch fails or loading is off.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
    private int errorResId;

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

    public void setImageUrl(final String url, ImageLoader imageLoader) {
        this.url = url;
        Bitmap bitmap = enable ? imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap fetched) {
                if (TextUtils.equals(url, getImageUrl())) {
                    loaded = true;
                    setImageBitmap(fetched);
                }
            }

            @Override
            public void onErrorResponse() {
                if (TextUtils.equals(url, getImageUrl()) && errorResId != 0) {
                    setImageResource(errorResId);
                }
            }
        }) : null;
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
        errorResId = resId;
        if (!loaded && !enable) {
            setImageResource(resId);
        }
    }
}
