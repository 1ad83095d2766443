/*
 * Edits the nickname: the text passed in the "name" extra fills the field, and the title bar's
 * right action posts it together with the other profile fields read from UserInfoHelper. On status
 * 200 the name is stored in UserInfoHelper and persisted, and RESULT_OK is returned, so
 * UserMessageActivity re-reads the nickname. Status 4001 refreshes the token and resends the
 * request, and 3018 closes the screen without saving.
 */
package com.example.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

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

public class UserNameActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_name)
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__user_name,null);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
            // Puts the cursor after the pre-filled name.
            etName.setSelection(etName.getText().length());
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                // Blank or whitespace-only input is cleared and rejected; editName sends the
                // trimmed text.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    etName.setText("");
                    ToastUtils.showToast("请输入昵称");
                }else{
                    editName();
                }
            }
        });
    }

    private void editName(){
        final String name = etName.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.put("user_name", UserInfoHelper.getUserName());
        params.put("nickname",name);
        params.put("birthday", UserInfoHelper.getBirthday());
        params.put("sex", UserInfoHelper.getSex());
        params.put("signature", UserInfoHelper.getSignature());

        mHttpClienter.post(this, ApiUrls.userEditUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            // Stored only after the server accepts it, so a failed request keeps
                            // the old nickname.
                            UserInfoHelper.setNickname(name);

                            Toast.makeText(UserNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            SharedPrefsUtils.saveUserInfo();
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // Resent after the token refresh, with the name read from the field
                            // again.
                            editName();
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
                // A failed request is reported; the user can save again.
                ToastUtils.showToast("修改失败");
            }
        });
    }
}
