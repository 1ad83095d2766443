/*
 * Stand-in for com.alibaba.mobileim.channel.service.InetIO of the Alibaba OpenIM SDK (not served by
 * any registry): the channel's network layer, here only its mode config bits.
 */
package com.alibaba.mobileim.channel.service;

/**
 * 网络层配置。
 */
public class InetIO {

    private static final InetIO instance = new InetIO();

    public static InetIO getInstance() {
        return instance;
    }

    /** Mode bits; bit 0 = the push process follows the SDK's log level. */
    public int getInetModeConfig() {
        return 0x1;
    }
}
