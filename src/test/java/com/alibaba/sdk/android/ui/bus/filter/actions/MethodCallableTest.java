/*
 * Checks that MethodCallable invokes the given Method on the given target: String.length on "abc"
 * returns 3. An exception thrown inside the method arrives wrapped in InvocationTargetException,
 * as Object.wait called without holding the monitor shows.
 */
package com.alibaba.sdk.android.ui.bus.filter.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

public class MethodCallableTest {

    @Test
    public void callInvokesTheMethodOnTheTarget() throws Exception {
        MethodOwner owner = new MethodOwner() { };

        assertEquals(3, new MethodCallable(owner, String.class.getMethod("length"), "abc").call());
        try {
            new MethodCallable(owner, Object.class.getMethod("wait"), "abc").call();
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IllegalMonitorStateException);
        }
    }
}
