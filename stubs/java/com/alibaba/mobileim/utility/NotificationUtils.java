/*
 * Stand-in for the OpenIM SDK's new-message notifier (the 4th parameter type of
 * IMNotification.getNotificationTips, obfuscated in the app's build as
 * com.alibaba.mobileim.utility.m; not served by any registry). It posts the notification of a
 * message as the advice bound to PointCutEnum.NOTIFICATION_POINTCUT (an IMNotification) says.
 * Without the server no message arrives by itself: notifyMessage is called by whoever has one.
 */
package com.alibaba.mobileim.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 新消息通知栏提醒。
 */
public class NotificationUtils implements Pointcut {

    private static final String CHANNEL_ID = "ywim_message";

    private final Context mContext;
    private final YWIMKit mIMKit;
    private final IMNotification mCustom;

    public NotificationUtils(Context context, YWIMKit imKit) {
        mContext = context.getApplicationContext();
        mIMKit = imKit;
        BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.NOTIFICATION_POINTCUT, this);
        mCustom = advice instanceof IMNotification ? (IMNotification) advice : new IMNotification(this);
    }

    /**
     * Shows the notification of the message (one per conversation). Returns false when the kit's
     * notifications are off or the advice asks for quiet.
     */
    public boolean notifyMessage(YWConversation conversation, YWMessage message, int totalUnReadCount) {
        if (!mIMKit.isEnableNotification() || mCustom.needQuiet(conversation, message)) {
            return false;
        }
        int icon = mCustom.getNotificationIconResID();
        if (icon == 0) {
            icon = mContext.getApplicationInfo().icon != 0
                    ? mContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        }
        CharSequence title = mCustom.getAppName();
        if (title == null) {
            title = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
        }
        CharSequence text = mCustom.getNotificationTips(conversation, message, totalUnReadCount, this);
        if (text == null) {
            text = message.getContent();
        }
        CharSequence ticker = mCustom.getTicker(conversation, message, totalUnReadCount);
        Intent intent = mCustom.getCustomNotificationIntent(conversation, message, totalUnReadCount);
        if (intent == null) {
            intent = mIMKit.getChattingActivityIntent(new EServiceContact(conversation.getConversationId(), 0));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent = mCustom.getCustomNotificationIntent(intent, conversation, message, totalUnReadCount);

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker != null ? ticker : text)
                .setNumber(totalUnReadCount)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int defaults = 0;
        if (mCustom.needVibrator(conversation, message)) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (mCustom.needSound(conversation, message)) {
            int sound = mCustom.getNotificationSoundResId();
            if (sound != 0) {
                builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + sound));
            } else {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            }
        }
        builder.setDefaults(defaults);
        manager.notify(conversation.getConversationId().hashCode(), builder.build());
        return true;
    }
}
