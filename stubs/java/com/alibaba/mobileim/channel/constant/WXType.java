/*
 * Stand-in for com.alibaba.mobileim.channel.constant.WXType of the Alibaba OpenIM SDK (not served
 * by any registry): channel constants, here the token kinds.
 */
package com.alibaba.mobileim.channel.constant;

/**
 * 通道常量。
 */
public class WXType {

    /** Kinds of token the IM server hands out. */
    public enum WXAppTokenType {
        cloudSync(1), webToken(2), wantuToken(3);

        private final byte value;

        WXAppTokenType(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }
}
