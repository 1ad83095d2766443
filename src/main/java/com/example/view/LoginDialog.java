/*
 * A login dialog with phone-number and password fields, a show-password checkbox, a
 * forgotten-password button and a login button. The constructor builds the view, prefilling the
 * number from stored preferences, then wires the listeners. Pressing login checks both fields for
 * emptiness and then hands control to the LoginOption set by the caller. The public EditText
 * fields let that caller read what was typed.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.example.administrator.chelezai.R;
import com.example.user_enter.FindPasswordActivity;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;

public class LoginDialog extends Dialog {

	private Context context;
	public EditText edPhoneNum;
	public EditText edPsw;
	private Button btnForget;
	private Button btnLogin;
	private CheckBox cbPsw;
	/**
	 * Caller-supplied login action. While it is null, a login press with both fields filled does
	 * nothing.
	 */
	private LoginOption option;
	private Intent mIntent;

	public LoginDialog(Context context, int res) {
		super(context, res);
		this.context = context;
		// The title feature must be requested before the content view is set, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard open whenever the dialog shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.setContentView(initView());
		initListener();
	}

	private void initListener() {
		ButtonClickListener btnListener = new ButtonClickListener();
		btnForget.setOnClickListener(btnListener);
		btnLogin.setOnClickListener(btnListener);
		// 密码显示
		cbPsw.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	}

	private View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view__login_dialog, null);
		edPhoneNum = (EditText) view.findViewById(R.id.ed_phone_num);
		edPsw = (EditText) view.findViewById(R.id.ed_psw);
		btnForget = (Button) view.findViewById(R.id.btn_forget);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		cbPsw = (CheckBox) view.findViewById(R.id.cb_psw);

		// Prefills the saved user name, or empty text when none is stored, and puts the cursor at
		// its end.
		String userName = SharedPrefsUtils.getString("userName", "");
		edPhoneNum.setText(userName);
		edPhoneNum.setSelection(edPhoneNum.getText().length());
		return view;
	}

	public interface LoginOption {
		public abstract void loginOption();
	}

	private class ButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_forget:
				mIntent = new Intent(context, FindPasswordActivity.class);
				// The extra tells the password-recovery screen it was opened from login. The
				// dialog itself stays open.
				mIntent.putExtra("from_login", true);
				context.startActivity(mIntent);
				break;
			case R.id.btn_login:
				check();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 非空验证
	 */
	private void check() {
		// Checks run in order, so only the first empty field is reported and focused. The dialog
		// is never dismissed here.
		if (edPhoneNum.getText().length() == 0) {
			ToastUtils.showToast("账号不能为空");
			edPhoneNum.requestFocus();
		} else if (edPsw.getText().length() == 0) {
			ToastUtils.showToast("密码不能为空");
			edPsw.requestFocus();
		} else if (option != null) {
			option.loginOption();
		}
	}

	public void setLoginOption(LoginOption option) {
		this.option = option;
	}
}
