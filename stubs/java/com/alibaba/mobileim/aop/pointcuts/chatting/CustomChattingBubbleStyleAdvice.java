/*
 * Stand-in for com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice of the
 * Alibaba OpenIM SDK (not served by any registry): an advice that cuts image thumbnails into the
 * app's bubble shapes; by default a thumbnail is left as it is.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.Bitmap;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/**
 * 聊天气泡样式定制。
 */
public class CustomChattingBubbleStyleAdvice extends BaseAdvice {

    public CustomChattingBubbleStyleAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    /** The thumbnail of an own (right-hand) image message, cut to the bubble. */
    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    /** The thumbnail of a received (left-hand) image message, cut to the bubble. */
    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return bitmap;
    }
}
