/*
 * Stand-in for com.alibaba.mobileim.channel.util.KeyUtil of the Alibaba OpenIM SDK (not served by
 * any registry): derives the AES key text of the cloud replies from the cloud token.
 */
package com.alibaba.mobileim.channel.util;

import java.security.MessageDigest;

/**
 * 密钥工具。
 */
public class KeyUtil {

    /** The MD5 of the token as 32 lower-case hex digits ("" for a null token). */
    public static String deriveKey(String token) {
        if (token == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
