/*
 * Stand-in for com.alibaba.mobileim.channel.util.ChannelUtil of the Alibaba OpenIM SDK (not served
 * by any registry): user ids. A long id is an 8-letter site prefix ("cnhhupan", "cntaobao",
 * "cnalichn", "enaliint") followed by the short id.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.mobileim.utility.AccountInfoTools;

/**
 * 用户id工具。
 */
public class ChannelUtil {

    /** Prefix of OpenIM accounts, used for ids that come without one. */
    private static final String DEFAULT_PREFIX = "cnhhupan";

    private static boolean hasPrefix(String userId) {
        return userId != null && userId.length() > 8 && userId.substring(0, 8).matches("(cn|en)[a-z]{6}");
    }

    /** "cnhhupan" of "cnhhupanbob"; "" for an id without a prefix. */
    public static String getPrefixFromUserId(String userId) {
        return hasPrefix(userId) ? userId.substring(0, 8) : "";
    }

    /** The id with its prefix ("bob" -> "cnhhupanbob"). */
    public static String getLongUserId(String userId) {
        return hasPrefix(userId) || userId == null ? userId : DEFAULT_PREFIX + userId;
    }

    /** The id without its prefix ("cnhhupanbob" -> "bob"). */
    public static String getShortUserId(String userId) {
        return hasPrefix(userId) ? userId.substring(8) : userId;
    }

    /** A nick as the server sends it, as a (long) user id. */
    public static String toUserId(String nick) {
        return getLongUserId(nick);
    }

    /** The id trimmed and in lower case (null stays null). */
    public static String normalizeUserId(String userId) {
        return userId == null ? null : userId.trim().toLowerCase(java.util.Locale.ENGLISH);
    }

    /** A "cnhhupan" (OpenIM) id with its short part in lower case; other ids as they are. */
    public static String normalizeHupanId(String userId) {
        return userId != null && userId.startsWith(DEFAULT_PREFIX) ? normalizeUserId(userId) : userId;
    }

    /** The app key of the id's site (AccountInfoTools' mapping of its prefix). */
    public static String getAppKey(String userId) {
        return AccountInfoTools.getAppKey(hasPrefix(userId) ? userId.substring(0, 8) : DEFAULT_PREFIX);
    }
}
