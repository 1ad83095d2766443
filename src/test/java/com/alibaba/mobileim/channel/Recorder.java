package com.alibaba.mobileim.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the SDK parts: an IWxCallback that records what it hears (result[0], "ok" for a
 * success without result, "code:info" for an error), and waits for the SDK's threads.
 */
public class Recorder implements IWxCallback {

    public final List<Object> heard = new CopyOnWriteArrayList<Object>();

    @Override
    public void onSuccess(Object... result) {
        heard.add(result != null && result.length > 0 ? result[0] : "ok");
    }

    @Override
    public void onError(int code, String info) {
        heard.add(code + ":" + info);
    }

    @Override
    public void onProgress(int progress) {
    }

    /** Waits until the SDK's background thread has run what was handed to it so far. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WXThreadPoolMgr.getInstance().doAsyncRun(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Plays the main looper until cond holds (10 s at most). */
    public static void waitMain(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }
}
