package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bean.UserMessageBean;
import com.example.global.MyApplication;
import com.example.utils.DialogUtils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apphost.AppTestRunner;
import stubserver.AccountApi;
import stubserver.ShopServer;

/**
 * Test host support for tests run with AppTestRunner: the backend stand-in, and a wait that plays
 * the main looper while the app talks to it.
 */
public final class Backend {

    public static final ShopServer SERVER = AppTestRunner.SERVER;

    private Backend() {
    }

    /**
     * Fresh server state and a logged-out app with no loading dialog left from an earlier test, for a
     * test that starts from scratch, on a device with its storage mounted and a media provider. xUtils drops a tap within 300 ms of the last one and keeps that time
     * in a static that outlives a test while Robolectric's clock starts again: it is cleared too.
     */
    public static void reset() {
        SERVER.reset();
        forget(DialogUtils.class, "sLoadingDialog");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        forgetLastTap();
        MyApplication.setLogin(false);
        MyApplication.sUserData = null;
        MyApplication.mLoginService = null;
        MyApplication.mIMKit = null;
    }

    /** Lets the next tap on an xUtils @Event view count, however soon after the last one it comes. */
    public static void forgetLastTap() {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops what a static field holds from an earlier test (its window is gone with that test). */
    private static void forget(Class<?> owner, String field) {
        try {
            Field held = owner.getDeclaredField(field);
            held.setAccessible(true);
            held.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user who logged in earlier: the app holds the stand-in's user with this id, as after a login. */
    public static void login(String userId) {
        MyApplication.sUserData = new Gson().fromJson(
                AccountApi.view(SERVER.account.byId(userId)), UserMessageBean.DataEntity.class);
        MyApplication.setLogin(true);
    }

    /** Runs the main looper (clock included) until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every shown TextView under the view, one per line, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts shown on the activity's screen (see texts(View)). */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * For a route to throw: the server answers HTTP 500 with the exception's text as its body, and
     * this one's is the JSON "{}", so the app's JSONObject failure handler runs, as for a request
     * that fails (a plain-text body reaches loopj's String handler, which the app leaves alone).
     */
    public static Exception jsonFailure() {
        return new Exception() {
            @Override
            public String toString() {
                return "{}";
            }
        };
    }

    /** Runs the main looper for about the given real time, letting requests finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
