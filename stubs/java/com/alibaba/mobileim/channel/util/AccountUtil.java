/*
 * Stand-in for com.alibaba.mobileim.channel.util.AccountUtil of the Alibaba OpenIM SDK (not served
 * by any registry): account ids (ChannelUtil's prefix rule).
 */
package com.alibaba.mobileim.channel.util;

/**
 * 账号工具。
 */
public class AccountUtil {

    /** "cnhhupanbob" -> "bob"; an id without a site prefix stays as it is. */
    public static String getShortUserId(String userId) {
        return ChannelUtil.getShortUserId(userId);
    }

    /** The name shown for an id without a nick: its short id. */
    public static String getDisplayName(String userId) {
        return getShortUserId(userId);
    }

    /** The logged-in id as messages carry it: with its site prefix. */
    public static String convertLoginUserId(String userId) {
        return ChannelUtil.getLongUserId(userId);
    }
}
