/*
 * Stand-in for com.alibaba.mobileim.aop.PointCutEnum of the Alibaba OpenIM SDK (not served by any
 * registry): the places an advice class can be bound to.
 */
package com.alibaba.mobileim.aop;

/**
 * 切入点类型。
 */
public enum PointCutEnum {
    /** IMNotification: the new-message notification. */
    NOTIFICATION_POINTCUT,
    /** IMChattingPageOperateion: behaviour of the chat screen. */
    CHATTING_FRAGMENT_POINTCUT,
    /** IMChattingPageUI: looks of the chat screen. */
    CHATTING_FRAGMENT_UI_POINTCUT
}
