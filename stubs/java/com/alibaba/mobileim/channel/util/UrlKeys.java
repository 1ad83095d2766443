/*
 * Stand-in for com.alibaba.mobileim.channel.util.UrlKeys of the Alibaba OpenIM SDK (not served by
 * any registry): URL helpers.
 */
package com.alibaba.mobileim.channel.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * URL工具。
 */
public class UrlKeys {

    /** The URL trimmed, a scheme-less "//host/..." made http; null stays null. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }

    private static final AtomicLong lastMsgId = new AtomicLong(System.currentTimeMillis());

    /** The cache key of a URL: the MD5 of the URL in hex; null stays null. */
    public static String toKey(String url) {
        if (url == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes());
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** The name a downloaded URL is stored under (its key). */
    public static String toFileName(String url) {
        return toKey(url);
    }

    /** The local file name of an image URL (its key). */
    public static String getFileName(String url) {
        return toKey(url);
    }

    /** The key naming an image's marker files. */
    public static String getImageKey(String url) {
        return toKey(url);
    }

    /** A new message id, larger than every one handed out before. */
    public static long generateMsgId() {
        return lastMsgId.incrementAndGet();
    }
}
