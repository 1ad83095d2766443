/*
 * Customizes chat-page behavior by overriding the hook methods of IMChattingPageOperateion.
 * Double-clicking message text is allowed to enlarge it, the time-string and system-message hooks
 * return empty strings, and activity results are reported as not handled. Clicking a phone number
 * opens a three-item dialog whose choice opens the dialer, opens the add-or-edit-contact screen
 * with the number filled in, or copies the number. When the dialog closes, the clicked view is
 * redrawn.
 */
package com.example.OpenIM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * chatting操作AOP示例
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion {
	private static com.alibaba.mobileim.conversation.YWConversation mConversation;

	private static int ITEM_ID_1 = 1;
	private static int ITEM_ID_2 = 2;
	private static int ITEM_ID_3 = 3;
	public ChattingOperationCustomSample(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
		return true;
	}

	@Override
	public String getCustomTimeString(Fragment fragment,
			com.alibaba.mobileim.conversation.YWConversation conversation, String timeString) {
		return "";
	}

	@Override
	public boolean onNumberClick(final Activity activity,
			final String phoneNumber, final View view) {
		// setItems takes an array, so the list is copied into this fixed array of three; with a
		// fourth label, toArray would return a new array and leave this one unfilled.
		final String items[] = new String[3]; 
		final List<String> listitem = new ArrayList<String>(); 
		listitem.add("呼叫"); 
		listitem.add("添加到手机通讯录"); 
		listitem.add("复制到剪贴板"); 
		listitem.toArray(items); 
		Dialog dialog = new WxAlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The branches compare the clicked label text, so each string here must
						// match the one added to the list exactly.
						if(TextUtils.equals( items[which], "呼叫")){
		                    // ACTION_DIAL opens the dialer with the number filled in but does not
		                    // place the call.
		                    Intent intentInfo=new Intent(Intent.ACTION_DIAL);//打开拨号界面
		                    intentInfo.setData(Uri.parse("tel:"+phoneNumber));
		                    activity.startActivity(intentInfo);
						}else if(TextUtils.equals( items[which], "添加到手机通讯录")){
		                    // Each setType call replaces the previous type, so the intent goes out
		                    // with the raw_contact item type.
		                    Intent intentone = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		                    intentone.setType("vnd.android.cursor.item/person");
		                    intentone.setType("vnd.android.cursor.item/contact");
		                    intentone.setType("vnd.android.cursor.item/raw_contact");
		                    intentone.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phoneNumber);
		                    activity.startActivity(intentone);
						}else if(TextUtils.equals( items[which], "复制到剪贴板")){
							// This android.text ClipboardManager stores the number as plain text.
							ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
							clipboard.setText(phoneNumber);
						}
					}}).create();
		        // 对话框消失后刷新view
		        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs however the dialog closes: after a choice, a back press or an outside
					// touch.
					view.invalidate();
				}
			});	     

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		if(!dialog.isShowing()){
			dialog.show();
		}
		// Returning true reports the number click as handled by this dialog.
		return true;
	}

	@Override
	public String getSystemMessageContent(Fragment fragment,
			com.alibaba.mobileim.conversation.YWConversation conversation, String content) {
		return "";
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data, List<YWMessage> messages) {
		return false;
	}

}
