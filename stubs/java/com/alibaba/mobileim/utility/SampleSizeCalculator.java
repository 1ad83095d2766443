/*
 * Stand-in for com.alibaba.mobileim.utility.SampleSizeCalculator of the Alibaba OpenIM SDK (not
 * served by any registry): the decode sample size for a wanted size.
 */
package com.alibaba.mobileim.utility;

/**
 * 图片采样率计算。
 */
public class SampleSizeCalculator {

    /** The largest power of 2 that keeps both sides at least the wanted size (1 for small images). */
    public static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0 && srcWidth / (sampleSize * 2) >= reqWidth
                && srcHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
