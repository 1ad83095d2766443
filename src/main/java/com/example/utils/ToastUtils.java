/*
 * Shows messages through shared static Toast instances built on MyApplication.sContext and
 * centered on screen. showToast and showLongToast reuse one Toast, so a new message replaces the
 * text of one still showing. showRightToast uses a separate Toast with a custom layout and keeps
 * its text view for reuse.
 */
package com.example.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

/** 吐司提示工具类 */
public class ToastUtils {
	public static Toast toast, rightToast;
	public static TextView rightToastText;

	// 短吐司
	public static void showToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(MyApplication.sContext, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		// Duration is set on every call because the shared toast may have been created by the
		// other method with the other length.
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	// 长吐司
	public static void showLongToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(MyApplication.sContext, "", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}


	// 矩形右边对号的短吐司
	public static void showRightToast(CharSequence text) {
		if (rightToast == null) {
			rightToast = new Toast(MyApplication.sContext);
			LayoutInflater inflater = (LayoutInflater) MyApplication.sContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated only once; later calls just change rightToastText and show
			// the same Toast again.
			View view = inflater.inflate(R.layout.layout__right_toast, null);
			rightToastText = (TextView) view.findViewById(R.id.tv_content);
			rightToast.setView(view);
			rightToast.setGravity(Gravity.CENTER, 0, 0);
			rightToast.setDuration(Toast.LENGTH_SHORT);
		}
		rightToastText.setText(text);
		rightToast.show();
	}
}
