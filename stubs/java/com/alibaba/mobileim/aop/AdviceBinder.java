/*
 * Stand-in for com.alibaba.mobileim.aop.AdviceBinder of the Alibaba OpenIM SDK (not served by any
 * registry): records which advice class customises which pointcut.
 */
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

/**
 * 绑定 Advice 类到切入点。
 */
public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> sBindings =
            new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    /**
     * Binds the advice class (a BaseAdvice subclass with a (Pointcut) constructor); a later
     * binding for the same pointcut replaces it.
     */
    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        sBindings.put(pointCut, adviceClass);
    }

    /**
     * The class bound to the pointcut, or null.
     */
    public static synchronized Class<?> getAdvice(PointCutEnum pointCut) {
        return sBindings.get(pointCut);
    }
}
