/*
 * Lets a user log in or register with a phone number and password through two dialogs, or skip
 * straight to the main screen. onCreate builds the dialogs once. Their callbacks check the input,
 * show a loading indicator and post to the server. A status of 200 leads to loadServerData, which
 * stores the user data and credentials and then routes by whether the screen was opened with
 * request_login. A 4001 status makes each request call MyApplication.getNetToken and then resend
 * itself. guild_state is set once the user logs in, registers or skips, and initData hides the
 * skip link when it is already set.
 */
package com.example.user_enter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.UserMessageBean;
import com.example.global.MyApplication;
import com.example.setting.ContentActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.AppUtils;
import com.example.utils.DialogUtils;
import com.example.utils.InputValidator;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;
import com.example.view.LoginDialog;
import com.example.view.RegisterDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**app登录页**/
public class LoginActivity extends BaseSecondActivity {

	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_jump)
	private TextView tvJump;
	private LoginDialog mLoginDialog;
	private RegisterDialog mRegisterDialog;
	/**
	 * True when the starting intent carries request_login. In that case the back arrow is shown,
	 * and a successful login or registration sets result 5001 and finishes instead of opening a
	 * new screen.
	 */
	private boolean mIsRequestLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialogs must exist before any click handler runs, since loginClick and registerClick
		// call show on them directly.
		ininDialog();
	}

	@Override
	public View initView() {
		return getLayoutInflater().inflate(R.layout.activity__login, null);
	}

	@Override
	public void initData() {
		// guild_state defaults to false, so on first launch the skip link stays visible.
		boolean guild_state = SharedPrefsUtils.getBoolean(
				"guild_state", false);
		mIsRequestLogin = getIntent().getBooleanExtra("request_login", false);
		if (guild_state) {
			tvJump.setVisibility(View.GONE);
		}
		if (mIsRequestLogin)
			ivBack.setVisibility(View.VISIBLE);
	}
	
	private void ininDialog(){
		
		mLoginDialog=new LoginDialog(LoginActivity.this, R.style.CustomDialog);
        mLoginDialog.setLoginOption(new LoginDialog.LoginOption() {
			
			@Override
			public void loginOption() {
				// Only the password is read here; the user name is read later, inside loginEnter.
				String userCode=mLoginDialog.edPsw.getText().toString().trim();
				if (!InputValidator.isValidPassword(userCode)) {
					ToastUtils.showToast("密码只能由字母和数字组成噢");
					return;
				}
				
				// The request is sent before the loading indicator is shown. Each response path of
				// loginEnter dismisses it, except the 4001 retry, which leaves it up until the
				// resent request answers.
				loginEnter(userCode);
				DialogUtils.showLoading(LoginActivity.this);
			}
		});
        
        mRegisterDialog=new RegisterDialog(LoginActivity.this, R.style.CustomDialog);
        mRegisterDialog.setVerifyOption(new RegisterDialog.VerifyOption() {
			
			@Override
			public void action() {
				getVerify();
			}
		});
        mRegisterDialog.setRegisterOption(new RegisterDialog.RegisterOption() {
        	@Override
        	public void action() {
        	// Unlike the password, the phone number is not trimmed before it is validated.
        	String phone = mRegisterDialog.edPhoneNum.getText()
					.toString();
        	String userCode=mRegisterDialog.edPsw.getText().toString().trim();
			if (!InputValidator.isValidPhone(phone)) {
				ToastUtils.showToast("手机号码格式错误，请检查");
				return;
			}
			if (!InputValidator.isValidPassword(userCode)) {
				ToastUtils.showToast("密码只能由字母和数字组成噢");
				return;
			}

			// The verification code is read from the dialog inside registerAccount. The verify
			// button's getVerify request asks for a code for the same phone field.
			LoginActivity.this.registerAccount(phone, userCode);
			DialogUtils.showLoading(LoginActivity.this);
        	}
		});
	}

	@Event(R.id.iv_back)
	private void backClick(View v) {

		finish();
	}
	@Event(R.id.ll_login)
	private void loginClick(View v) {
		
		mLoginDialog.show();
	}
	@Event(R.id.ll_register)
	private void registerClick(View v) {
		
		mRegisterDialog.show();
	}

	@Event(R.id.tv_jump)
	private void jumpLoginClick(View view) {
		// Skipping opens the main screen, sets guild_state so the skip link is hidden next time,
		// and calls AppUtils.fetchUserAndLogin before finishing.
		mIntent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(mIntent);

		SharedPrefsUtils.putBoolean("guild_state", true);
		AppUtils.fetchUserAndLogin();
		finish();
	}

	@Event(R.id.tv_lookagreement)
	private void lookAgreementClick(View view) {
		mIntent = new Intent(LoginActivity.this, ContentActivity.class);
		// The type extra passed to ContentActivity is the string agreement.
		mIntent.putExtra("type", "agreement");
		startActivity(mIntent);
	}

	/**
	 * 通过用户名和密码登录服务器
	 **/
	private void loginEnter(final String userCodeK) {
		
		// The user name is reread from the login dialog's phone field on every call, including
		// retries. The password is passed in, so the 4001 retry resends the same value.
		final String username = mLoginDialog.edPhoneNum.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("user_name", username);
		params.put("user_code", userCodeK);
		params.put("registration_id", MyApplication.sRegistrationId);
		// The token from MyApplication.getToken is appended to the URL each time, so a retry after
		// getNetToken builds its URL with whatever token getToken then returns.
		mHttpClienter.post(
				LoginActivity.this,
				ApiUrls.loginUrl + MyApplication.getToken(),
				params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						UserMessageBean umb = mGsonFormater.fromJson(
								response.toString(), UserMessageBean.class);

						// 200 means logged in; 4001 triggers a token refresh and resends the same
						// login; any other code is shown through ApiErrorHandler.
						switch (umb.getStatus()) {
						case 200:
							DialogUtils.dismissLoading();
							loadServerData(umb, username, userCodeK, true);
							break;
						case 4001:
							MyApplication.getNetToken();
							loginEnter(userCodeK);
							break;
						default:
							ApiErrorHandler.showErrorMessage(umb.getStatus());
							DialogUtils.dismissLoading();
							break;
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						ToastUtils.showToast("网络连接超时，请重试");
						DialogUtils.dismissLoading();
					}
				});
	}


	/**
	 * 通过手机号注册
	 **/
	private void registerAccount(final String phone, final String userCode) {
		final String userVerifyCode = mRegisterDialog.edVerify.getText()
				.toString();
		RequestParams params = new RequestParams();
		params.put("mobile_phone", phone);
		params.put("user_code", userCode);
		params.put("user_verify_code", userVerifyCode);
		// user_exist is sent as the string "false" on this request.
		params.put("user_exist", "false");
		params.put("registration_id", MyApplication.sRegistrationId);
		mHttpClienter.post(
				LoginActivity.this,
				ApiUrls.checkUserCodeUrl + MyApplication.getToken(),
				params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						UserMessageBean umb = mGsonFormater.fromJson(
								response.toString(), UserMessageBean.class);
						switch (umb.getStatus()) {
						case 200:
							ToastUtils.showToast("注册成功");
							// Passing false makes loadServerData go to afterRegister instead of
							// afterLogin. The phone number is stored as userName.
							loadServerData(umb, phone, userCode, false);
							break;
						case 4001:
							MyApplication.getNetToken();
							registerAccount(phone, userCode);
							break;
						default:
							DialogUtils.dismissLoading();
							ApiErrorHandler.showErrorMessage(umb.getStatus());
							break;
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						ToastUtils.showToast("网络连接超时，请重试");
						DialogUtils.dismissLoading();
					}
				});
	}

	/**
	 * 通过注册或者登录得到的加载服务器数据
	 **/
	private void loadServerData(UserMessageBean umb, String phone,
			String userCode, boolean state) {
		// sUserData must be set before saveUserInfo, because that call serializes sUserData;
		// reversing the two steps would save the previous user's data.
		MyApplication.setLogin(true);
		MyApplication.sUserData = umb.getData();
		SharedPrefsUtils.saveUserInfo();
		SharedPrefsUtils.putString("userName", phone);
		SharedPrefsUtils.putString("userPassword",
				userCode);
		DialogUtils.dismissLoading();
		SharedPrefsUtils.putBoolean("guild_state", true);

		if (state) {
			// Only the login path clears mLoginService before fetchUserAndLogin runs; registration
			// skips both steps.
			MyApplication.mLoginService = null;
			AppUtils.fetchUserAndLogin();
			afterLogin();
		} else {
			afterRegister();
		}
	}

	private void afterLogin() {
		// When request_login was passed, the caller gets result 5001; otherwise the main screen
		// opens. This screen finishes either way.
		if (mIsRequestLogin)
			setResult(5001);
		else {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
		}

		finish();
	}

	private void afterRegister() {
		// Same routing as afterLogin, except the non-request path opens RegisterSuccessActivity.
		if (mIsRequestLogin)
			setResult(5001);
		else {
			startActivity(new Intent(LoginActivity.this,
					RegisterSuccessActivity.class));
		}
		finish();
	}

	/**
	 * Requests a verification code for the phone typed in the register dialog. The phone is not
	 * validated here, and this request shows no loading indicator.
	 */
	private void getVerify() {

		final String phone = mRegisterDialog.edPhoneNum.getText()
				.toString();

		RequestParams params = new RequestParams();
		params.put("mobile_phone", phone);

		mHttpClienter.get(ApiUrls.sendVerifyCodeUrl + MyApplication.getToken(),
				params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {

						// getInt throws a JSONException if status is missing. The catch only
						// prints it, so the user sees no message.
						try {
							int status = response.getInt("status");
							switch (status) {
							case 200:
								ToastUtils.showToast("短信已发送");
								break;
							case 4001:
								MyApplication.getNetToken();
								getVerify();
								break;
							default:
								ApiErrorHandler.showErrorMessage(status);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						ToastUtils.showToast("网络连接超时，请重试");
					}
				});
	}
}
