/*
 * Stand-in for com.alibaba.mobileim.channel.util.UserIdUtil of the Alibaba OpenIM SDK (not served
 * by any registry): user ids.
 */
package com.alibaba.mobileim.channel.util;

/**
 * 用户id工具。
 */
public class UserIdUtil {

    /** "cnhhupanbob" -> "bob". */
    public static String getShortUserId(String userId) {
        return ChannelUtil.getShortUserId(userId);
    }
}
