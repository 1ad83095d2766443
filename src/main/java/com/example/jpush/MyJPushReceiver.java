/*
 * Receives JPush broadcasts and branches on the intent action. It records the registration id in
 * MyApplication, and logs custom messages, received notifications, rich-push callbacks and
 * connection changes. When a notification is opened, it reads msg_type from the JSON extra to pick
 * a screen and start it, passing msg_type or about_sn along with every original extra.
 * extrasToString turns the bundle into a multi-line string for the first log call.
 */
package com.example.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.college.KnowledgeDeatilActivity;
import com.example.global.MyApplication;
import com.example.notification.NotificationActivity;
import com.example.user_enter.FlashActivity;
import com.example.utils.StringUtils;
import com.example.video.VideoDetailActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * <p>
 * 如果不定义这个 Receiver，则：
 * 1) 默认用户会打开主界面
 * 2) 接收不到自定义消息
 */
public class MyJPushReceiver extends BroadcastReceiver {
    /**
     * Rebuilt for each opened notification; every switch case that does not return assigns it
     * before it is used after the switch.
     */
    Intent targetIntent;
    private String aboutSn;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
        // Each branch compares the same action string; an action that matches no branch is only
        // logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
            // Kept in a static field so other code can read the id later; each new registration
            // broadcast overwrites it.
            MyApplication.sRegistrationId = regId;
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的TITLE: " + title);
            System.out.println("[MyReceiver] 接收到推送下来的通知的TITLE:" + title);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            System.out.println("extras==" + extras);
            // A missing or empty extra means no screen is opened.
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject msgJson = new JSONObject(extras);
                    // An empty JSON object is ignored too, and a missing msg_type throws into the
                    // catch, so nothing is started.
                    if (msgJson != null && msgJson.length() > 0) {
                        int msgType = msgJson.getInt("msg_type");
                        System.out.println("msgType==" + msgType);
                        switch (msgType) {//1 打开通知页面  2 打开资讯详情页面  3 打开视频详情页面
                            // Example: {"msg_type":1} opens the notification screen when logged
                            // in; otherwise the flash screen opens, with msg_type passed on as the
                            // string "1".
                            case 1:
                                if (MyApplication.isLogin()) {
                                    System.out.println("登录了");
                                    targetIntent = new Intent(context, NotificationActivity.class);
                                } else {
                                    targetIntent = new Intent(context, FlashActivity.class);
                                    targetIntent.putExtra("msg_type", msgType + "");
                                }
                                break;
                            case 2:
                                // about_sn is passed as the "id" extra; if it is absent, getString
                                // throws and no screen is opened.
                                aboutSn = msgJson.getString("about_sn");
                                targetIntent = new Intent(context, KnowledgeDeatilActivity.class);

                                targetIntent.putExtra("id", aboutSn);

                                break;
                            case 3:
                                aboutSn = msgJson.getString("about_sn");
                                targetIntent = new Intent(context, VideoDetailActivity.class);
                                targetIntent.putExtra("id", aboutSn);
                                break;
                            default:
                                // Unknown types return before any intent is started.
                                return;
                        }
                        // Copies all push extras onto the target, next to the ones added above.
                        targetIntent.putExtras(bundle);
                        // The two flags are distinct bits, so adding them equals OR-ing them;
                        // NEW_TASK is needed because a receiver's context is not an activity.
                        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(targetIntent);
                    }

                } catch (JSONException e) {

                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接所有的 intent extra 数据，用于打印
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each value is read with the type its key is known to carry, because reading an int or
        // boolean extra with getString yields null.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped with an info log instead of being parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    // Each JSON key becomes its own line; for example, an extra of {"msg_type":2}
                    // adds "key:" + key + ", value: [msg_type - 2]".
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key; the other keys are still listed.
                    Log.e("JPush", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
