/*
 * Supplies the IM SDK's new-message notification settings. The quiet, vibrate and sound answers
 * come from static flags that the instance setters change, so one setter call affects every
 * instance and every conversation; vibrate and sound start on, quiet starts off. init turns
 * notifications on through the application's kit. A tapped notification opens
 * OpenIMServiceActivity, and the icon and app name are fixed values.
 */
package com.example.OpenIM;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.NotificationUtils;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

/** OpenIM系统、消息通知栏的监听。
 * 
 *  可设置当接收到新消息时，提示方式：
 * 
 * <p><b>静音</b>：发送通知时不在状态栏显示消息提示，不发出声音，不震动</p>
 *  <p><b>振动</b>：当接收到新消息时，手机震动</p>
 *  <p><b>声音</b>：当接收到新消息时，手机发出声音</p>
 *  */
public class NotificationInitSampleHelper extends IMNotification {
	/**
	 * 是否需要静音
	 */
	private static boolean mNeedQuiet;
	/**
	 * 是否需要振动
	 */
	private static boolean mNeedVibrator = true;
	/**
	 * 是否需要声音
	 */
	private static boolean mNeedSound = true;

	public NotificationInitSampleHelper(Pointcut pointcut) {
		super(pointcut);
	}
	/**初始化设置接收到新消息时的提醒方式*/
	public static void init(){
	    // When the application has no kit yet, init does nothing.
	    YWIMKit mIMKit = MyApplication.getYWIMKit();
	    if (mIMKit != null) {
	        mIMKit.setEnableNotification(true);
	    }
	}

	/**
	 * 设置是否静音，不在状态栏显示消息，不发出声音，不震动
	 * @param needQuiet
	 */
	public void setNeedQuiet(boolean needQuiet) {
		// Writes a static field, so the change is seen by every instance and by every later
		// needQuiet call.
		mNeedQuiet = needQuiet;
	}

	/**
	 * 设置新消息是否震动
	 * @param needVibrator
	 */
	public void setNeedVibrator(boolean needVibrator) {
		mNeedVibrator = needVibrator;
	}

	/**
	 * 设置新消息是否有铃声
	 * @param needSound
	 */
	public void setNeedSound(boolean needSound) {
		mNeedSound = needSound;
	}

	// 是否取消通知，不设置通知
	@Override
	public boolean needQuiet(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		// The conversation and message are ignored; every message gets the same answer.
		return mNeedQuiet;
	}

	// 是否设置震动
	@Override
	public boolean needVibrator(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		return mNeedVibrator;
	}

	// 是否设置铃声
	@Override
	public boolean needSound(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		return mNeedSound;
	}

	@Override
	public CharSequence getNotificationTips(

	com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message, int count,
			NotificationUtils notification) {
		return null;
	}

	@Override
	public Intent getCustomNotificationIntent(
			com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message,
			int count) {
		// MAIN with the LAUNCHER category plus an explicit class targets OpenIMServiceActivity
		// directly, which then opens the chat or logs in first.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(MyApplication.getContext(), OpenIMServiceActivity.class);
		// NEW_TASK lets the intent start without an activity context; SINGLE_TOP reuses the
		// activity if it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent.putExtra("is_click", true);
		return intent;
	}
	
	
	
	@Override
	public Intent getCustomNotificationIntent(Intent intent,
			com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message,
			int count) {
		// This overload hands the given intent to the superclass unchanged.
		return super.getCustomNotificationIntent(intent, conversation, message, count);
	}

	// 自定义在notification中显示当前信息的文字内容
	@Override
	public String getTicker(

	com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message, int count) {
		return null;
	}

	// 自定义notificationIcon
	@Override
	public int getNotificationIconResID() {

		return R.mipmap.notify_logo;
	}

	// 自定义notification顶部名称
	@Override
	public String getAppName() {
		return "乐享客服";
	}

	@Override
	public int getNotificationSoundResId() {

		return 0;
	}

}
