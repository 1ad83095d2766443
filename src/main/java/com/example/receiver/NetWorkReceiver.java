/*
 * A broadcast receiver that checks connectivity on each connectivity-change broadcast and posts
 * the plain string "unNetWork" on the default EventBus when no network is connected.
 */
package com.example.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播：断网时发送EventBus消息"unNetWork"
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !NetworkUtils.isNetworkConnected(context)) {
            // Subscribers must accept a String and compare its text; nothing is posted when the
            // network comes back.
            EventBus.getDefault().post("unNetWork");
        }
    }
}
