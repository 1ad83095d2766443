/*
 * Stand-in for com.alibaba.mobileim.aop.BaseAdvice of the Alibaba OpenIM SDK (not served by any
 * registry): base of the advice classes, made by the SDK for the pointcut that uses them.
 */
package com.alibaba.mobileim.aop;

/**
 * Advice 基类。
 */
public class BaseAdvice {

    protected final Pointcut pointcut;

    public BaseAdvice(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public Pointcut getPointcut() {
        return pointcut;
    }
}
