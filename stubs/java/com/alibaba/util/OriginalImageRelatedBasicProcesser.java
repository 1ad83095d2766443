/*
 * Stand-in for com.alibaba.util.OriginalImageRelatedBasicProcesser of the Alibaba OpenIM SDK (not
 * served by any registry): rules of original images.
 */
package com.alibaba.util;

/**
 * 原图相关处理。
 */
public class OriginalImageRelatedBasicProcesser {

    /** True for an http(s) URL: an original still on the server. */
    public static boolean isURLAndMeansWantToShowOriginal(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
