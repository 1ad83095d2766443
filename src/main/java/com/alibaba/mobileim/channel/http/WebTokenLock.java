/*
 * Provides one gate per token type so that only one token request of each type is outstanding at a
 * time. tryAcquire claims the gate when it is free; a thread that finds it taken waits up to ten
 * seconds and then gets false. The claimant calls waitForRelease to block until the response
 * callback calls release, which wakes every waiter through a Condition on a ReentrantLock.
 */
package com.alibaba.mobileim.channel.http;

import android.util.SparseArray;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WxLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class WebTokenLock {
    /**
     * Keyed by the type's byte value and guarded by synchronizing on the map itself in getLock.
     */
    private static SparseArray<WebTokenLock> tokenLocks = new SparseArray<WebTokenLock>();

    /**
     * Used only in debug log lines.
     */
    private byte type;
    /**
     * True when no request of this type is in flight. It is volatile, although every read and
     * write here also happens under lock.
     */
    private volatile boolean available = true;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private WebTokenLock() {
    }
    public static WebTokenLock getLock(WXType.WXAppTokenType type) {
        synchronized (tokenLocks) {
            WebTokenLock lock = tokenLocks.get(type.getValue());
            if (lock == null) {
                lock = new WebTokenLock();
                lock.setType(type.getValue());
                tokenLocks.put(type.getValue(), lock);
            }
            return lock;
        }
    }

    protected void setType(byte type) {
        this.type = type;
    }

    protected void release() throws InterruptedException {
        lock.lock();
        try {
            WxLogger.d("WXGetWebTokenLock", "doNotifyAll");
            available = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    protected boolean tryAcquire() throws InterruptedException {
        boolean b = false;
        lock.lock();
        try {
            if (!available) {
                if (IMChannel.DEBUG) {
                    WxLogger.d("WXGetWebTokenLock", "await false " + type);
                }
                // After a signal or a ten-second timeout the gate is marked free again, so the
                // next tryAcquire succeeds even if the first request never answered.
                condition.await(10, TimeUnit.SECONDS);
                available = true;
            } else {
                WxLogger.d("WXGetWebTokenLock", "await true " + type);
                b = true;
                available = false;
            }
        } finally {
            lock.unlock();
        }
        return b;
    }

    protected void waitForRelease() throws InterruptedException {
        lock.lock();
        try {
            // If release already ran before this call, the method returns at once without waiting.
            if (!available) {
                WxLogger.d("WXGetWebTokenLock", "waitForNotify");
                // Returns after a single wait of at most ten seconds, whether or not release has
                // run.
                condition.await(10, TimeUnit.SECONDS);
            }
        } finally {
            lock.unlock();
        }
    }
}
