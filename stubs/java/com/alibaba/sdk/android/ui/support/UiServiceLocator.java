/*
 * Stand-in for com.alibaba.sdk.android.ui.support.UiServiceLocator of the Alibaba SDK (not served
 * by any registry): a registry of services by type.
 */
package com.alibaba.sdk.android.ui.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务查找。
 */
public class UiServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> void registerService(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * 没有注册时返回 null。
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
