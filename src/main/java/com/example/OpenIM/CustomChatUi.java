/*
 * Replaces the chat page's title bar with a view inflated from view__im_titlebar, the same for
 * every conversation.
 */
package com.example.OpenIM;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.example.administrator.chelezai.R;

/**
 * 自定义聊天页面的部分UI<br>
 *
 */
public class CustomChatUi extends IMChattingPageUI {

	public CustomChatUi(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomTitleView(Fragment fragment,Context context, LayoutInflater layoutInflater, com.alibaba.mobileim.conversation.YWConversation conversation) {
		// Inflating with a null parent returns the layout root unattached, so its XML layout
		// parameters are not applied.
		View customTitleView = layoutInflater.inflate(
				R.layout.view__im_titlebar, null);
		return customTitleView;
	}
}
