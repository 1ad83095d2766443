/*
 * Edits the personal signature: the text from the "single" extra fills the field, and a counter
 * shows how many of 30 characters remain, updated on every change. The title bar's right action
 * posts the field as typed, without trimming, together with the other profile fields from
 * UserInfoHelper. On status 200 the signature is stored and persisted and RESULT_OK is returned,
 * so UserMessageActivity re-reads it. Status 4001 refreshes the token and resends the request, and
 * 3018 closes the screen.
 */
package com.example.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class UserSignatureActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_single)
    private EditText etSingle;
    @ViewInject(R.id.tv_length)
    private TextView tvLenght;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__user_signature,null);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String single = intent.getStringExtra("single");

        // A missing extra gives null, which leaves the field empty and the counter at 30.
        etSingle.setText(single);
        int length = etSingle.getText().toString().length();
        // Remaining count: for example, a 12-character signature shows 18.
        tvLenght.setText(30 - length + "");
        etSingle.setSelection(etSingle.getText().length());
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                edit();
            }
        });
    }

    @Override
    public void initListener() {
        etSingle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts the whole field after each change instead of using the change's count
                // argument.
                int length = etSingle.getText().toString().length();
                tvLenght.setText(30-length + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void edit(){
        // Sent as typed, without trimming; an empty signature is not rejected.
        final String signature = etSingle.getText().toString();

        RequestParams params = new RequestParams();
        params.put("user_name",UserInfoHelper.getUserName());
        params.put("nickname", UserInfoHelper.getNickname());
        params.put("birthday", UserInfoHelper.getBirthday());
        params.put("sex", UserInfoHelper.getSex());
        params.put("signature", signature);

        mHttpClienter.post(this, ApiUrls.userEditUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            // Stored only after the server accepts it, so a failed request keeps
                            // the old signature.
                            UserInfoHelper.setSignature(signature);

                            SharedPrefsUtils.saveUserInfo();
                            ToastUtils.showToast("修改成功");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // Resent after the token refresh, with the field read again.
                            edit();
                            break;
                        case 3018:
                            finish();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request is reported and not resent; the user can save again.
                ToastUtils.showToast("修改失败");
            }
        });
    }
}
