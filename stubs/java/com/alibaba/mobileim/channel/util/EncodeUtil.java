/*
 * Stand-in for com.alibaba.mobileim.channel.util.EncodeUtil of the Alibaba OpenIM SDK (not served
 * by any registry): Base64 decoding (android.util.Base64).
 */
package com.alibaba.mobileim.channel.util;

import android.util.Base64;

/**
 * 编码工具。
 */
public class EncodeUtil {

    /** Base64-decodes data; flags as android.util.Base64 (0 = default). */
    public static byte[] decode(byte[] data, int flags) {
        return Base64.decode(data, flags);
    }
}
