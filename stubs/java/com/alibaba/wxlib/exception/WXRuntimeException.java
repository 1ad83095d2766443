/*
 * Stand-in for com.alibaba.wxlib.exception.WXRuntimeException of the Alibaba OpenIM SDK (not served
 * by any registry): the SDK's unchecked exception.
 */
package com.alibaba.wxlib.exception;

/**
 * SDK运行时异常。
 */
public class WXRuntimeException extends RuntimeException {

    public WXRuntimeException(String message) {
        super(message);
    }
}
