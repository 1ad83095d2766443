/*
 * Stand-in for com.alibaba.mobileim.channel.YWEnum of the Alibaba OpenIM SDK (not served by any
 * registry): shared enums.
 */
package com.alibaba.mobileim.channel;

/**
 * SDK枚举。
 */
public class YWEnum {

    /** Which copy of an image a message body hands out. */
    public enum ShowImageResolutionType {
        ORIGINAL_IMAGE, BIG_IMAGE, THUMNAIL_IMAGE
    }
}
