/*
 * Stand-in for com.alibaba.mobileim.aop.AdviceObjectInitUtil of the Alibaba OpenIM SDK (not
 * served by any registry): makes the advice bound to a pointcut for the SDK part that uses it.
 */
package com.alibaba.mobileim.aop;

import android.util.Log;

/**
 * 按绑定创建 Advice 对象。
 */
public class AdviceObjectInitUtil {

    /**
     * A new instance of the class bound to pointCut, made with the (Pointcut) constructor; null
     * when nothing is bound or the class cannot be made that way.
     */
    public static BaseAdvice initAdvice(PointCutEnum pointCut, Pointcut pointcut) {
        Class<?> adviceClass = AdviceBinder.getAdvice(pointCut);
        if (adviceClass == null || !BaseAdvice.class.isAssignableFrom(adviceClass)) {
            return null;
        }
        try {
            return (BaseAdvice) adviceClass.getConstructor(Pointcut.class).newInstance(pointcut);
        } catch (Exception e) {
            Log.w("AdviceObjectInitUtil", "cannot make " + adviceClass.getName(), e);
            return null;
        }
    }
}
