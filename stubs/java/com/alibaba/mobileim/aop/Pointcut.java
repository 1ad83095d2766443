/*
 * Stand-in for com.alibaba.mobileim.aop.Pointcut of the Alibaba OpenIM SDK (not served by any
 * registry): an SDK part (chat screen, notification) whose behaviour the app's advice classes
 * customise.
 */
package com.alibaba.mobileim.aop;

/**
 * 切入点：可被 Advice 定制的 SDK 部件。
 */
public interface Pointcut {
}
