/*
 * Shows the registration-success screen with two ways on: the title bar's right button opens
 * UserMessageActivity and the ll_perfect view opens MyCarActivity. Each sets
 * MyApplication.sIsRegister to true, starts its screen from the application context, and finishes
 * this screen so back does not return here.
 */
package com.example.user_enter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.car_manager.MyCarActivity;
import com.example.global.MyApplication;
import com.example.setting.UserMessageActivity;
import com.example.view.TitleBar;

import org.xutils.view.annotation.Event;

/** 注册成功界面**/
public class RegisterSuccessActivity extends BaseSecondActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__register_succeed, null);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void initTitleBar() {
		tbTitle.initListener(this);
		tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
			
			@Override
			public void action() {
				MyApplication.sIsRegister = true;
				mIntent = new Intent(getApplicationContext(),
						UserMessageActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
	}
	@Event(R.id.ll_perfect)
	private void perfectClick(View v) {
		MyApplication.sIsRegister = true;
		mIntent = new Intent(getApplicationContext(),
				MyCarActivity.class);
		startActivity(mIntent);
		finish();
	}
}
