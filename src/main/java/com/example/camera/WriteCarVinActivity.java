/*
 * Lets the user type a 17-character VIN and sends it as the "vin" extra to ChooseCarTypeActivity;
 * a RESULT_OK from there is passed back to the caller so the chain of screens closes. A text
 * watcher turns btnCommit on only at exactly 17 characters, and the commit handler checks the
 * length again, showing a toast for empty or wrong-length input.
 */
package com.example.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.car_manager.ChooseCarTypeActivity;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手动输入车架号
 */
public class WriteCarVinActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_vin)
    private EditText etVin;
    @ViewInject(R.id.btn_commit)
    private Button btnCommit;


    private final int REQUEST_CAR_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Passes null to the shared application cache before the base class cleans up.
        MyApplication.setCache(null);
        super.onDestroy();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__write_car_vin, null);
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
        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not the characters: any 17 characters, spaces
                // included, turn it on, while 16 or 18 turn it off.
                if (s.length() == 17) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable vinCode) {
            }
        });
    }

    @Event(R.id.btn_commit_vin)
    private void commitVinClick(View view) {
        String content = etVin.getText().toString();
        // For example, "" gets the first toast and "ABC" (length 3) gets the second; only an exact
        // length of 17 moves on.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入VIN码");
            etVin.requestFocus();
        } else if (content.length() != 17) {
            ToastUtils.showToast("请输入17位的VIN码");
            etVin.requestFocus();
        } else {
            mIntent = new Intent(getApplicationContext(), ChooseCarTypeActivity.class);
            mIntent.putExtra("vin", content);
            startActivityForResult(mIntent, REQUEST_CAR_CODE);
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CAR_CODE:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK is passed back so CameraActivity closes as well.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
