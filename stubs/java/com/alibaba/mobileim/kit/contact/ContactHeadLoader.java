/*
 * Stand-in for com.alibaba.mobileim.kit.contact.ContactHeadLoader of the Alibaba OpenIM SDK (not
 * served by any registry): shows contacts' heads. A head is the one cached for the user id in
 * BitmapCache type 2 (the chat heads), else the default head.
 */
package com.alibaba.mobileim.kit.contact;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.mobileim.utility.BitmapCache;

/**
 * 头像加载。
 */
public class ContactHeadLoader {

    /** round: the coloured default head, else its grey copy. */
    public void setHeadView(ImageView view, String userId, String appKey, boolean round) {
        BitmapCache cache = BitmapCache.getInstance(2);
        Bitmap head = cache.getBitmap(userId);
        view.setImageBitmap(head != null ? head : cache.getDefaultHeadImage(round));
    }
}
