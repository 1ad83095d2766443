/*
 * Lets a signed-in user change the password: two checkboxes toggle whether the new and confirm
 * fields show plain text, and the commit click validates the form before editPsw posts the user
 * name with the old and new passwords. On status 200 the user is logged out, the login screen is
 * started, the string "exit" is posted on the default EventBus and this activity finishes. Status
 * 4001 renews the token and repeats the request, and other statuses are shown through
 * ApiErrorHandler.
 */
package com.example.user_enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */

public class EditPasswordActivity extends BaseSecondActivity {

    @ViewInject(R.id.dt_old_pwd)
    private EditText dtOldPwd;

    @ViewInject(R.id.dt_new_pwd)
    private EditText deNewPwd;

    @ViewInject(R.id.de_new_pwd_confirm)
    private EditText dtNewPwdConfirm;

    @ViewInject(R.id.cb_pwd)
    private CheckBox cbPwd;

    @ViewInject(R.id.cb_confirm)
    private CheckBox cbConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown when this window takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__edit_password, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        // The two checkboxes toggle the new-password and confirm fields respectively; the
        // old-password field has no toggle and always stays masked.
        cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码可见
                } else {
                    deNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                deNewPwd.setSelection(deNewPwd.getText().length());//切换后将EditText光标置于最后
            }
        });
        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dtNewPwdConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码可见
                } else {
                    dtNewPwdConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                dtNewPwdConfirm.setSelection(dtNewPwdConfirm.getText().length());//切换后将EditText光标置于最后
            }
        });
    }


    @Event(R.id.tv_commit)
    private void beforeCommitClick(View view){
        // Checks run old, new, confirm, then match; the first failure shows its message and
        // focuses that field. The empty checks use untrimmed text, so a field of spaces passes.
        if (TextUtils.isEmpty(dtOldPwd.getText().toString())){
            ToastUtils.showToast("旧密码不能为空");
            dtOldPwd.requestFocus();
        }else if (TextUtils.isEmpty(deNewPwd.getText().toString())){
            ToastUtils.showToast("新密码不能为空");
            deNewPwd.requestFocus();
        }else if (TextUtils.isEmpty(dtNewPwdConfirm.getText().toString())){
            ToastUtils.showToast("新密码确认不能为空");
            dtNewPwdConfirm.requestFocus();
        }else if (!deNewPwd.getText().toString().equals(dtNewPwdConfirm.getText().toString())){
            ToastUtils.showToast("两次密码不相同");
            dtNewPwdConfirm.requestFocus();
        }else {
            editPsw();
        }
    }

    /**
     * 修改密码
     */
    private void editPsw(){
        // editPsw is called again on a 4001 reply, so showLoading runs once per attempt.
        DialogUtils.showLoading(this);//出现加载框
        RequestParams params = new RequestParams();
        // The user name comes from UserInfoHelper, not from the form.
        params.put("user_name", UserInfoHelper.getUserName());
        params.put("user_code_old",dtOldPwd.getText().toString());//旧密码
        params.put("user_code",deNewPwd.getText().toString());//新密码
        mHttpClienter.post(this, ApiUrls.passwordEditUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showLongToast("修改密码成功,请重新登录");
                            // The stored login is cleared before the login screen starts; the
                            // "exit" event goes to any EventBus subscribers.
                            UserInfoHelper.logout();
                            mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(mIntent);
                            EventBus.getDefault().post("exit");
                            finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            editPsw();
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络连接超时，请重试");
            }
        });
    }
}
