/*
 * A no-title dialog for phone registration that checks its fields before handing off to callbacks.
 * Tapping the verify button checks the phone number, starts a 60-second countdown on the button
 * and calls the verify callback. Tapping register repeats the phone check, then checks the
 * password and code fields, and calls the register callback only if all pass. Callers set the two
 * callbacks and can read the public fields for the entered text; a callback left unset makes its
 * button do nothing after the checks.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.example.administrator.chelezai.R;
import com.example.utils.ToastUtils;

public class RegisterDialog extends Dialog {

	public Button btnVerify;
	private Button btnRegister;

	public EditText edPhoneNum, edPsw, edVerify;

	private CheckBox cbPsw;
	private RegisterOption registerOption;
	private VerifyOption verifOtion;
	// 按钮倒计时
	private ButtonCountDownTimer mTimeCount;

	public RegisterDialog(Context context, int theme) {
		// The title feature must be requested before any content view is set, which is why it
		// comes first here.
		super(context, theme);
		// 移除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 总是弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// 将自定义的view传入本类中
		super.setContentView(initView());
		initListener();
		// Runs 60 seconds with a tick every second; the listeners are already attached, but no
		// click can reach the timer before the constructor returns.
		mTimeCount = new ButtonCountDownTimer(60000, 1000);
	}

	// 初始化点击监听事件
	private void initListener() {
		cbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					edPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					edPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				edPsw.setSelection(edPsw.getText().length());
			}

		});
		ButtonClickListener listener = new ButtonClickListener();
		btnRegister.setOnClickListener(listener);
		btnVerify.setOnClickListener(listener);
	}

	// 按钮点击事件
	private class ButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_verify: // 获取验证码
				// The countdown starts before the callback runs, so the button is locked even if
				// the request takes time; with no callback set, nothing starts.
				if (check() && verifOtion != null) {
					mTimeCount.start();
					verifOtion.action();
				}
				break;
			case R.id.btn_register: // 注册
				Lastcheck();
				break;
			}
		}
	}

	private boolean check() {
		boolean result = false;
		Editable s = edPhoneNum.getText();
		// Only the length is checked: any text of 11 or more characters passes, and an empty field
		// gets its own message.
		if (s.length() == 0) {
			ToastUtils.showToast("手机不能为空");
			edPhoneNum.requestFocus();
		} else if (s.length() < 11) {
			ToastUtils.showToast("请输入正确的手机号码");
			edPhoneNum.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 检查手机号码、密码是否为空以及验证码是否为6位
	 */
	private void Lastcheck() {
		if (check()) {
			if (edPsw.getText().length() == 0) {
				ToastUtils.showToast("密码不能为空");
				edPsw.requestFocus();
			} else if (edVerify.getText().length() == 0) {
				ToastUtils.showToast("验证码不能为空");
				edVerify.requestFocus();
			} else if (edVerify.length() < 6) {
				ToastUtils.showToast("验证码是6位的，请确认");
				edVerify.requestFocus();
			} else {
				// With no register callback set, a fully valid form does nothing.
				if (registerOption != null)
					registerOption.action();
			}
		}
	}

	// 初始化界面
	private View initView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.layout__register_dialog, null);
		edPhoneNum = (EditText) v.findViewById(R.id.ed_phone_num);
		edPsw = (EditText) v.findViewById(R.id.ed_psw);
		edVerify = (EditText) v.findViewById(R.id.ed_verify);
		cbPsw = (CheckBox) v.findViewById(R.id.cb_psw);
		btnRegister = (Button) v.findViewById(R.id.btn_register);
		btnVerify = (Button) v.findViewById(R.id.btn_verify);
		return v;
	}

	public void setRegisterOption(RegisterOption registerOption) {
		this.registerOption = registerOption;
	}

	public void setVerifyOption(VerifyOption verifOtion) {
		this.verifOtion = verifOtion;
	}

	public interface RegisterOption {
		public void action();
	}

	public interface VerifyOption {
		public void action();
	}

	private class ButtonCountDownTimer extends CountDownTimer {

		/**
		 * CountDownTimer就是个计时器,构造函数的第一个参数表示总时间,
		 * 
		 * 第二个参数表示间隔时间,
		 * 
		 * 并且每隔指定的间隔时间就会调用这个方法onTick
		 * 
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public ButtonCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 时间计算完成后调用这个方法
		@Override
		public void onFinish() {
			btnVerify.setText("重新获取");
			btnVerify.setBackgroundResource(R.drawable.selector__verify_btn_bg);
			btnVerify.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnVerify.setEnabled(false);
			btnVerify.setBackgroundResource(R.drawable.shape__verify_btn_un_enable);
			// Integer division floors the seconds, so 59999ms left shows as 59s on the first line,
			// with the resend text below.
			btnVerify.setText(millisUntilFinished / 1000 + "s\n重新发送");
		}
	}
}
