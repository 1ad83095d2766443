/*
 * Lets a user reset a forgotten password by phone number. One button asks the server to send an
 * SMS code, and the commit button sends the phone, the new password and the code. Both requests
 * read the JSON "status" field. On 4001 they call MyApplication.getNetToken() and send themselves
 * again, and any other non-200 value goes to ApiErrorHandler. A 60-second TimeCount locks the code
 * button after each request. After a successful reset, the from_login extra decides whether the
 * screen simply closes or the stored login is wiped and LoginActivity is opened.
 */
package com.example.user_enter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.InputValidator;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FindPasswordActivity extends BaseSecondActivity {

    @ViewInject(R.id.ed_phone_num)
    private EditText edPhoneNum;

    @ViewInject(R.id.ed_verify)
    private EditText edVerify;

    @ViewInject(R.id.ed_psw)
    private EditText edPsw;

    @ViewInject(R.id.btn_verify)
    private Button btnVerify;

    @ViewInject(R.id.cb_psw)
    private CheckBox cbPsw;

    /**
     * Read once in initData from the "from_login" extra. It defaults to true when the extra is
     * absent, so the success path then only closes this screen instead of logging the user out.
     */
    private boolean mIsFromLogin;

    /**
     * Started by verifyCodeClick; its own callbacks then drive the code button's enabled state,
     * colour and label.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__forget_password, null);
    }

    @Override
    public void initData() {
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about a
        // minute before onFinish re-enables it.
        mTimeCount = new TimeCount(60000, 1000);
        mIsFromLogin = this.getIntent().getBooleanExtra("from_login", true);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        cbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text and unchecked masks it again. Both
                    // values carry TYPE_CLASS_TEXT because a variation flag only takes effect
                    // together with its class.
                    edPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                } else {
                    edPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }
                // Moves the cursor back to the end of the text once the input type has changed, so
                // typing continues after the last character.
                edPsw.setSelection(edPsw.getText().length());
            }
        });
    }

    @Event(R.id.btn_verify)//获取验证码按钮
    private void verifyCodeClick(View view) {
        // The countdown starts before the request is sent and does not depend on its result, so
        // the button stays locked until onFinish even when sending fails.
        if (checkPhoneNum()) {
            mTimeCount.start();
            getVerify();
        }
    }

    /**
     * 检测手机号是否合法
     */
    private boolean checkPhoneNum() {
        // Checks run in order and stop at the first failure, each with its own toast: empty, then
        // fewer than 11 characters, then InputValidator.isPhoneNumber. The input is trimmed first,
        // so " 13800138000 " counts as 11 characters, while "1380013" fails the length check and
        // never reaches the validator.
        boolean checkResult = false;
        String phone = edPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号码不能为空");
            edPhoneNum.requestFocus();
        } else if (phone.length() < 11) {
            ToastUtils.showToast("请输入正确的手机号码");
            edPhoneNum.requestFocus();
        } else if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtils.showToast("手机号码格式错误，请检查");
        } else {
            checkResult = true;
        }
        return checkResult;
    }

    @Event(R.id.btn_commit)//提交
    private void commitClick(View view) {
        // The order of checks decides which message appears: phone, empty code, empty password,
        // password under 5 characters, then code under 6. A 3-character code with a 5-character
        // password reports the code length, but with a 4-character password it reports the
        // password first.
        if (checkPhoneNum()) {
            //查找密码
            if (TextUtils.isEmpty(edVerify.getText().toString())) {
                ToastUtils.showToast("验证码不能为空");
                edVerify.requestFocus();
            } else if (TextUtils.isEmpty(edPsw.getText().toString())) {
                ToastUtils.showToast("密码不能为空");
                edPsw.requestFocus();
            } else if (edPsw.getText().toString().length() < 5) {
                ToastUtils.showToast("新密码至少5位");
                edPsw.requestFocus();
            } else if (edVerify.getText().toString().length() < 6) {
                ToastUtils.showToast("验证码是6位的，请确认");
                edVerify.requestFocus();
            } else {
                // The request is asynchronous, so the loading dialog shown right after it is
                // already up before any callback runs. The 200, error and failure branches in
                // findPsw dismiss it.
                findPsw();
                DialogUtils.showLoading(this);
            }
        }
    }

    //获取验证码
    private void getVerify() {
        RequestParams params = new RequestParams();
        // Trimmed as in checkPhoneNum, so the number sent is the one that passed validation.
        params.put("mobile_phone", edPhoneNum.getText().toString().trim());
        // The current token is appended straight to the endpoint URL. On status 4001 the callback
        // calls getNetToken and then getVerify again, which reads getToken() afresh when it builds
        // the URL.
        mHttpClienter.get(ApiUrls.sendVerifyCodeUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                                JSONObject response) {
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
                    public void onFailure(int statusCode, Header[] headers,
                                        Throwable throwable, JSONObject errorResponse) {
                        ToastUtils.showToast("网络连接超时，请重试");
                    }

                });
    }

    /**
     * 找回密码,
     */
    public void findPsw() {
        RequestParams params = new RequestParams();
        params.put("mobile_phone", edPhoneNum.getText().toString().trim());
        // The new password goes out unchanged under "user_code", without trimming, unlike the
        // phone number.
        params.put("user_code", edPsw.getText().toString());
        params.put("user_verify_code", edVerify.getText().toString());
        params.put("user_exist", "true");
        // The push registration ID that FlashActivity stores at startup when JPush returns a
        // non-empty one.
        params.put("registration_id", MyApplication.sRegistrationId);
        mHttpClienter.post(this, ApiUrls.checkUserCodeUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                            JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            switch (status) {
                                case 200:
                                    DialogUtils.dismissLoading();
                                    // When opened from the login screen, closing this activity is
                                    // enough to return there.
                                    if (mIsFromLogin) {
                                        ToastUtils.showToast("找回密码成功，请重新登录");
                                        finish();
                                    } else {
                                        // 设置登录状态
                                        MyApplication.setLogin(false);
                                        // Otherwise the user was signed in. The in-memory login
                                        // flag and user data are cleared, and the stored user info
                                        // and cached password are wiped. With the password blank,
                                        // FlashActivity skips its automatic login on the next
                                        // start.
                                        MyApplication.sUserData = null;
                                        SharedPrefsUtils.clearUserInfo();
                                        // 清除密码缓存
                                        SharedPrefsUtils.putString("userPassword", "");
                                        ToastUtils.showToast("请重新登录");
                                        mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
                                        // existing LoginActivity in the task instead of stacking a
                                        // new copy on top of them.
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(mIntent);
                                    }
                                    break;
                                case 4001:
                                    MyApplication.getNetToken();
                                    // Sends the same field values again after asking for a new
                                    // token. The loading dialog stays up through the retry.
                                    findPsw();
                                    break;
                                default:
                                    ApiErrorHandler.showErrorMessage(status);
                                    DialogUtils.dismissLoading();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                        Throwable throwable, JSONObject errorResponse) {
                        ToastUtils.showToast("网络连接超时，请重试");
                        DialogUtils.dismissLoading();
                    }
                });
    }

    /**
     * Disables btnVerify and greys it with a remaining-seconds label while counting. When done, it
     * enables the button again in orange with a retry label.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnVerify.setEnabled(true);
            btnVerify.setText("重新获取");
            btnVerify.setTextColor(getResources().getColor(R.color.lj_t_orange));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnVerify.setEnabled(false);
            btnVerify.setTextColor(getResources().getColor(R.color.lj_normal_gray));
            // Integer division truncates, so 59400 ms left shows as "59s" above a second line
            // "重新发送".
            btnVerify.setText(millisUntilFinished / 1000 + "s\n重新发送");
        }
    }
}
