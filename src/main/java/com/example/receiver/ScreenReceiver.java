/*
 * A receiver that registers itself, through the context given at construction, for screen-on,
 * screen-off and user-present broadcasts, and forwards each to one listener. Calls must pair:
 * register sets the listener and registers the receiver, and unregister undoes both.
 */
package com.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮、灭与解锁广播
 */
public class ScreenReceiver extends BroadcastReceiver {

    private Context mContext;
    private ScreenStateListener mListener;

    public ScreenReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops any broadcast that arrives while no listener is set.
        if (mListener == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mListener.onUserPresent();
        }
    }

    /** 注册广播并开始回调 **/
    public void registerScreenStateListener(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(this, filter);
    }

    /** 注销广播 **/
    public void unregisterScreenStateListener() {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not currently
        // registered, for example when called twice or before register.
        mContext.unregisterReceiver(this);
        mListener = null;
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
