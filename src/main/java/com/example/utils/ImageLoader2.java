/*
 * Loads images from server-relative paths into ImageViews through xUtils, prefixing every path
 * with MyApplication.SERVER_URL. Four option sets are built once in a static initializer and
 * shared by all calls: stretched to fill, stretched without the memory cache, fitted, and fitted
 * and circular. Every set shows the same placeholder while loading and on failure, keeps GIF
 * playback, fades in, and decodes with RGB_565.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoader2 {

    /**
     * Assigned only by initOptions from the static block, so all four are ready before any display
     * method can run.
     */
    private static ImageOptions defaultOptions = null;
    private static ImageOptions noMemCacheOptions = null;
    private static ImageOptions circleOptions = null;
    private static ImageOptions roundOptions = null;

    static {
        initOptions();
    }

    private static void initOptions() {
        defaultOptions = new ImageOptions.Builder()
                .setIgnoreGif(false) //不忽略GIF
                .setLoadingDrawableId(R.mipmap.default_img) //加载中显示的图片
                .setFailureDrawableId(R.mipmap.default_img) //失败显示的图片
                .setConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .setFadeIn(true) //设置淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // The same as defaultOptions except for the memory cache, so each bind decodes again and
        // an image replaced at the same path is not served from memory.
        noMemCacheOptions = new ImageOptions.Builder()
                .setIgnoreGif(false) //不忽略GIF
                .setLoadingDrawableId(R.mipmap.default_img) //加载中显示的图片
                .setFailureDrawableId(R.mipmap.default_img) //失败显示的图片
                .setConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .setFadeIn(true) //设置淡入效果
                .setUseMemCache(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // Despite its name, this set does not crop to a circle; only roundOptions sets
        // setCircular.
        circleOptions = new ImageOptions.Builder()
                .setIgnoreGif(false) //不忽略GIF
                .setLoadingDrawableId(R.mipmap.default_img) //加载中显示的图片
                .setFailureDrawableId(R.mipmap.default_img) //失败显示的图片
                .setConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .setFadeIn(true) //设置淡入效果
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();

        roundOptions = new ImageOptions.Builder()
                .setIgnoreGif(false) //不忽略GIF
                .setLoadingDrawableId(R.mipmap.default_img) //加载中显示的图片
                .setFailureDrawableId(R.mipmap.default_img) //失败显示的图片
                .setConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .setFadeIn(true) //设置淡入效果
                .setCircular(true) //设置是否使用圆形
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();

    }

    /**
     * 关于imageview.setScaleType(ScaleType source)
     * CENTER
     *  按图像的原始大小居中图像, 如果图片的尺寸大于ImageView的容量,就截取图像中间部分显示。
     * CENTER_CROP
     *  以均匀的比例缩放图片（内容的长宽比例不变），以便填充满ImageView并居中显示。如果图片大小超过ImageView容量，则截取图像中间部分显示。
     * CENTER_INSIDE
     *  以均匀的比例缩放图片（长宽比例不变），完整地居中显示图片（内容的边框、边沿不被裁剪）。
     * FIT_CENTER
     *  以均匀的比例缩图片（长宽比例不变），至少一边填充满ImageView，另一边居中显示。这个是默认的缩放类型。
     * FIT_END
     *  以均匀的比例缩放图片（长宽比例不变），至少一边填充满ImageView并右（底）对齐。
     * FIT_START
     *  以均匀的比例缩放图片（长宽比例不变），至少一边填充满ImageView并左（顶）对齐。
     * FIT_XY
     *  无比例地拉伸或压缩图片，以便四边皆图片内容边沿触及ImageView边沿。
     * MATRIX
     *  以原始的大小绘制图像，任何越过ImageView的图像部分都将被裁剪
     */

    public static void display(ImageView imageView, String url, boolean defaultPhotoNeeded){
        // When true, the image is stretched to fill (FIT_XY). When false, circleOptions is used,
        // which fits the image with FIT_CENTER and does not crop it.
        if(defaultPhotoNeeded){
            x.image().bind(imageView, MyApplication.SERVER_URL + url, defaultOptions);
        }else{
            x.image().bind(imageView, MyApplication.SERVER_URL + url, circleOptions);
        }
    }

    public static void displayNoMemCache(ImageView imageView, String url) {
        x.image().bind(imageView, MyApplication.SERVER_URL + url, noMemCacheOptions);
    }

    public static void displayCircle(ImageView imageView, String url) {
        // roundOptions is the only set that crops to a circle.
        x.image().bind(imageView, MyApplication.SERVER_URL + url, roundOptions);
    }



    public static void displayWithCallback(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback){
        // Uses the default options; the callback receives the resulting Drawable or the error from
        // xUtils.
        x.image().bind(imageView, MyApplication.SERVER_URL + url, defaultOptions,callback);
    }


}
