/*
 * Detects a two-finger double tap, or a long press on screens without multitouch, and then shows a
 * dialog whose single item uploads the IM log under a session id. trackPointers counts fingers and
 * times each second-finger press through TapHandler. The GestureDetector callbacks here record the
 * first finger's position in onDown and, in onScroll, drop a pending tap when the fingers scroll
 * vertically or pinch. A first two-finger press queues message 0; a second one before
 * doubleTapTimeout replaces it with message 1, which opens the dialog. lastEvent, the down
 * coordinates and initialSpan are shared between these callbacks and the handler.
 */
package com.alibaba.mobileim.kit.gesture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.util.UUID;

/**
 *
 *双指双击
 */
public class LogUploadGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    final public String tag = "CustomOnGestureListener";
    /**
     * The distance a touch can wander before we think the user is scrolling in
     * pixels
     */
    public static float touchSlop;

    /**
     * The time in milliseconds that a tap must be followed by another tap to
     * be considered a double tap (and thus, not a single tap).
     */
    public final static long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Net count of fingers down: raised on ACTION_DOWN and ACTION_POINTER_DOWN and lowered on
     * ACTION_UP and ACTION_POINTER_UP in trackPointers; only onSingleTapConfirmed reads it.
     */
    private int activePointers = 0;
    Context context;

    /**
     * Position of the first finger, taken in onDown; isZooming and isVerticalScroll measure
     * pointer 0's movement from here.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Position of the second finger when it went down, set in trackPointers, together with the
     * finger distance at that moment in initialSpan.
     */
    private float secondDownX = 0;
    private float secondDownY = 0;
    private float initialSpan = 0;

    /**
     * Label used both in the dialog item and in the upload call.
     */
    private String sessionId;
    /**
     * Read once in the constructor; it picks the path to the dialog: showUploadDialog works only
     * when this is true, onLongPress only when it is false.
     */
    private boolean multiTouchSupported;

    public LogUploadGestureListener(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        // A null or empty id is replaced by the first 8 characters of a random UUID, so the upload
        // always carries some label.
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = UUID.randomUUID().toString().substring(0, 8);
        }

        multiTouchSupported = supportsMultiTouch(context);
        // touchSlop is static, so each construction overwrites the value that every instance
        // shares with this context's scaled slop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Asks the package manager whether the device declares the multitouch touchscreen feature.
     */
    public static boolean supportsMultiTouch(Context context) {
        return  context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Private copy of the latest down or second-finger-down event; TapHandler passes it on after a
     * delay, when the framework may already have recycled the original event.
     */
    private MotionEvent lastEvent;

    /**
     * The Handler that will manage the double-tap messages.
     */
    TapHandler handler = new TapHandler();

    /**
     * Track pointers down and check for two or more fingers
     *
     * @param event
     * @return true if we detected a second pointer down
     */
    public boolean trackPointers(MotionEvent event) {

        // Masking strips the pointer index from the action, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointers++;
                break;
            case MotionEvent.ACTION_UP:
                activePointers--;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointers++;
                if (event.getPointerCount() > 1) {
                    secondDownX = event.getX(1);
                    secondDownY = event.getY(1);
                    // The finger distance at the second press is the baseline that isZooming
                    // compares against.
                    initialSpan = pointerDistance(event, 0, 1);
                    // The previous copy goes back to the MotionEvent pool before it is replaced;
                    // otherwise it would leak.
                    if(lastEvent!=null)
                        lastEvent.recycle();
                    lastEvent = MotionEvent.obtain(event);
                    // Second-finger presses within 50 ms of the previous one are not counted, but
                    // they still move lastTouchTime, so a quick burst keeps being ignored.
                    if(System.currentTimeMillis() - lastTouchTime > 50) {
                        // No pending message 0 means this is the first two-finger tap, so message
                        // 0 is queued. If message 0 is still pending, this is the second tap
                        // within the timeout, and it is swapped for message 1, which opens the
                        // dialog. Example with a 300 ms timeout: taps at 0 and 150 ms queue
                        // message 0 at 0 and replace it at 150 with message 1, which fires at 450.
                        if (!handler.hasMessages(0)) {
                            handler.sendEmptyMessageDelayed(0,
                                    doubleTapTimeout);
                        } else {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(1,
                                    doubleTapTimeout );
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                    // Only this branch reports a detected second pointer; one-pointer events fall
                    // through to false.
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                activePointers--;
                break;
            default:
                break;
        }
        return false;

    }

    /**
     * Starts at construction time, so a second finger within 50 ms of construction is ignored.
     */
    long lastTouchTime = System.currentTimeMillis();

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // For a double tap from the detector, message 1 is queued when lastEvent has one pointer;
        // showUploadDialog then acts only if lastEvent has two pointers when the message fires.
        if (lastEvent.getPointerCount() == 1)
            handler.sendEmptyMessageDelayed(1,
                    doubleTapTimeout );
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    /**
     * Reached through message 1. It shows the dialog only when multitouch is supported and the
     * event has exactly two pointers, and it returns true in every case.
     */
    public boolean showUploadDialog(MotionEvent e) {
            if (multiTouchSupported && e.getPointerCount() == 2) {
                final String[] items = {"上传日志:" + sessionId};
                WxAlertDialog dialog = new WxAlertDialog.Builder(
                        context).setTitle("辅助")
                        .setItems(items,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                            // The upload runs on the shared thread pool, off the
                                            // UI thread. Each toast is posted to the context's
                                            // main looper, so it is shown on the UI thread
                                            // whatever thread the callback uses.
                                            WXThreadPoolMgr
                                                    .getInstance()
                                                    .doAsyncRun(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The upload name is "userupload_" followed by the
                                                                    // session id, and the bare session id is passed as
                                                                    // the second argument.
                                                                    WxLogger.uploadIMLog("userupload_"
                                                                                    + sessionId,
                                                                            sessionId, new IWxCallback() {
                                                                                @Override
                                                                                public void onSuccess(Object... args) {
                                                                                    new Handler(context.getMainLooper()).post(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {
                                                                                            Toast.makeText(SysUtil.sApp, "上传成功", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });
                                                                                }

                                                                                @Override
                                                                                public void onError(int errCode, String description) {
                                                                                    new Handler(context.getMainLooper()).post(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {
                                                                                            Toast.makeText(SysUtil.sApp, "上传失败", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    });
                                                                                }

                                                                                @Override
                                                                                public void onProgress(int progress) {

                                                                                }
                                                                            });
                                                                }
                                                            });
                                    }
                                })
                        .setNeutralButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).create();
                dialog.show();
                WxLogger.debug("wjtest",
                        "onDoubleTapConfirmed 2");
            }
            return true;

    }

    /**
     * Called by the detector and by TapHandler for message 0; it always returns true.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(!handler.hasMessages(0) && lastEvent.getPointerCount()== e.getPointerCount() && activePointers == 1 && lastEvent.getPointerCount() == 2) {
        }
        return true;
    }

    /**
     * Copies the event into lastEvent, recycling the previous copy, and records the first finger's
     * position as the origin for the movement checks.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if(lastEvent!=null)
            lastEvent.recycle();
        lastEvent = MotionEvent.obtain(e);
        downX = e.getX();
        downY = e.getY();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * Fallback for devices without multitouch: a long press opens the same upload dialog that the
     * two-finger double tap opens elsewhere.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (!multiTouchSupported) {
            final String[] items = {"上传日志:" + sessionId};
            WxAlertDialog dialog = new WxAlertDialog.Builder(
                    context).setTitle("辅助").setItems(items,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                                // Same flow as in showUploadDialog: upload on the thread pool,
                                // then a success or failure toast on the main looper.
                                WXThreadPoolMgr
                                        .getInstance()
                                        .doAsyncRun(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        WxLogger.uploadIMLog("userupload_"
                                                                        + sessionId,
                                                                sessionId, new IWxCallback() {
                                                                    @Override
                                                                    public void onSuccess(Object... args) {
                                                                        new Handler(context.getMainLooper()).post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(SysUtil.sApp, "上传成功", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onError(int errCode, String description) {
                                                                        new Handler(context.getMainLooper()).post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(SysUtil.sApp, "上传失败", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onProgress(int progress) {

                                                                    }
                                                                });
                                                    }
                                                });
                        }
                    }).setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    }).create();
            dialog.show();

        }
    }

    /**
     * A vertical scroll or a pinch removes the pending message 0, so the next two-finger tap is
     * treated as a first tap rather than a second one.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (isVerticalScroll(e2) || isZooming(e2)) {
            cancelPendingTap();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;

    }

    /**
     * Created by the field initialiser with the no-argument Handler constructor, so it uses the
     * looper of the thread that builds the listener. Message 0 leads to onSingleTapConfirmed and
     * message 1 to showUploadDialog, both with lastEvent; any other code throws.
     */
    private class TapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onSingleTapConfirmed(lastEvent);
                    break;

                case 1:
                    showUploadDialog(lastEvent);
                    break;

                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Cancel a pending single tap if one exists
     *
     */
    private void cancelPendingTap() {
        if (handler.hasMessages(0)) {
            // there is a single tap pending, so remove it
            handler.removeMessages(0);
        }
    }

    /**
     * A pinch needs exactly two pointers, and the distance between them must differ from
     * initialSpan by more than touchSlop.
     */
    private boolean isZooming(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float span = pointerDistance(event, 0, 1);
            float deltaX0 = downX - event.getX(0);
            float deltaY0 = downY - event.getY(0);
            float deltaX1 = secondDownX - event.getX(1);
            float deltaY1 = secondDownY - event.getY(1);
            // The movement products must be non-positive on both axes: the fingers moved in
            // opposite directions or one stood still. Example: pointer 0 goes from y 100 to 80
            // (delta 20) and pointer 1 from 300 to 320 (delta -20); the product is -400, so the y
            // test passes.
            if (Math.abs(span - initialSpan) > touchSlop &&
                    deltaY0 * deltaY1 <= 0 && deltaX0 * deltaX1 <= 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Euclidean distance between the two pointer indices, e.g. points (0,0) and (3,4) give 5; with
     * fewer than two pointers the result is 0.
     */
    public float pointerDistance(MotionEvent event, int i1, int i2) {
        if (event.getPointerCount() >= 2) {
            final float x = event.getX(i1) - event.getX(i2);
            final float y = event.getY(i1) - event.getY(i2);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * With two pointers, both must move the same vertical way and each by more than touchSlop.
     * Example: deltas 20 and 15 with slop 10 give true, while 20 and 5 give false. With one
     * pointer, a vertical move beyond the slop is enough.
     */
    private boolean isVerticalScroll(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float deltaY0 = downY - event.getY(0);
            float deltaY1 = secondDownY - event.getY(1);
            if ( (deltaY0*deltaY1 > 0)
                    && Math.abs(deltaY0) > touchSlop
                    && Math.abs(deltaY1) > touchSlop) {
                return true;
            }
        } else if (event.getPointerCount() == 1) {
            float deltaY = Math.abs(downY - event.getY(0));
            if ( deltaY > touchSlop) {
                return true;
            }
        }
        return false;
    }



}
