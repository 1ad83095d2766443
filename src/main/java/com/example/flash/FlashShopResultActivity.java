/*
 * Shows the result of a quick-purchase submission, chosen by the boolean extra "issuccess":
 * success or failure gets its own icon, title and message. Tapping tv_go_back finishes the screen,
 * returning to whatever started it.
 */
package com.example.flash;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*快速选购提交结果页*/
public class FlashShopResultActivity extends BaseSecondActivity {

    @ViewInject(R.id.tv_result_title)
    private TextView tvResultTitle;
    @ViewInject(R.id.tv_result_message)
    private TextView tvResultMessage;
    @ViewInject(R.id.iv_result_icon)
    private ImageView ivResultIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__flash_result,null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        // A missing extra counts as false, so the failure texts show unless the caller passes
        // issuccess as true.
        boolean issuccess = getIntent().getBooleanExtra("issuccess", false);
        if (issuccess){
            ivResultIcon.setImageResource(R.mipmap.flash_success);
            tvResultTitle.setText("提交成功");
            tvResultMessage.setText("欢迎继续选购！");
        }else {
            ivResultIcon.setImageResource(R.mipmap.flash_fail);
            tvResultTitle.setText("提交失败");
            tvResultMessage.setText("非常抱歉！请您再试一次");
        }
    }

    @Event(R.id.tv_go_back)
    private void goBackClick(View v){
        finish();
    }
}
