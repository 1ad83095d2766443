/*
 * Holds a reflected method together with the object to call it on, so the call can be passed
 * around as a Callable; call invokes it with no arguments and returns its result.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

final class MethodCallable implements Callable<Object> {

    final MethodOwner owner;
    final Method method;
    final Object target;

    MethodCallable(MethodOwner owner,Method method,Object target) {
        this.owner = owner;
        this.method = method;
        this.target = target;
    }

    @Override
    public final Object call() throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target);
    }
}
