/*
 * Shows a loading layout and spins an image in it until stopped.
 */
package com.example.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 自定义loading动画
 */
public class LoadingAnimUtils {

    /** 显示loading布局并转动图片 **/
    public static void startLoadingAnim(ImageView ivRun, LinearLayout llLoading) {
        llLoading.setVisibility(View.VISIBLE);
        // The pivot is the image's centre; one linear turn per second, repeated forever, keeps the
        // speed constant across turns.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        ivRun.startAnimation(animation);
    }

    /** 停止动画并隐藏图片所在的loading布局 **/
    public static void stopLoadingAnim(ImageView ivRun) {
        // stopLoadingAnim hides ivRun's direct parent, so ivRun must sit directly inside the
        // llLoading passed to startLoadingAnim.
        ivRun.clearAnimation();
        ((View) ivRun.getParent()).setVisibility(View.GONE);
    }
}
