/*
 * Settings screen that shows the user name and current cache size and routes taps on its rows
 * through one shared listener. Message, about and feedback open their own activities. Clear wipes
 * the cache and resets the size label, encourage opens the store listing for the app's package,
 * and the logout button asks for confirmation first. The screen also subscribes to the default
 * EventBus through the base class's register hooks and closes itself when an "exit" string is
 * posted.
 */
package com.example.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.utils.CacheUtils;
import com.example.utils.DialogUtils;
import com.example.utils.MarketUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseSecondActivity  {
    @ViewInject(R.id.tv_id)
    private TextView tvId;//ID
    @ViewInject(R.id.rl_msg)
    private RelativeLayout rlMsg;//消息
    @ViewInject(R.id.rl_clear)
    private RelativeLayout rlClear;//清除
    @ViewInject(R.id.rl_about)
    private RelativeLayout rlAbout;//关于
    @ViewInject(R.id.rl_encourage)
    private RelativeLayout rlEncourage;//鼓励
    @ViewInject(R.id.rl_feedback)
    private RelativeLayout rlFeedback;//反馈
    @ViewInject(R.id.btn_exiut)
    private Button btnExiut;//退出登录
    @ViewInject(R.id.tv_cache)
    private TextView tvCache;//缓存


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View initView() {
        return this.getLayoutInflater().inflate(R.layout.activity__setting,null);
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every String posted on the bus arrives here on the main thread. Only an exact "exit" closes
     * the screen, and any other text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterExit(String msg){
        if (TextUtils.equals(msg,"exit")){
            finish();
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(SettingActivity.this);
    }

    @Override
    public void initData() {
        tvId.setText(UserInfoHelper.getUserName());
        // If reading the cache size throws, the stack trace is printed and the label keeps its
        // layout text.
        try {
            tvCache.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // One instance serves all six controls and tells them apart by view id.
        ClickListener clickListener = new ClickListener();
        rlMsg.setOnClickListener(clickListener);
        rlClear.setOnClickListener(clickListener);
        rlAbout.setOnClickListener(clickListener);
        rlFeedback.setOnClickListener(clickListener);
        rlEncourage.setOnClickListener(clickListener);
        btnExiut.setOnClickListener(clickListener);
    }


    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_msg:
                    // mIntent is a shared field that each navigation case overwrites before
                    // starting the activity.
                    mIntent = new Intent(SettingActivity.this, UserMessageActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_clear:
                    CacheUtils.clearCache(SettingActivity.this);
                    // The label is set to a fixed zero value instead of measuring the cache again
                    // after clearing.
                    tvCache.setText("0.0MB");
                    ToastUtils.showToast("清除成功");
                    break;
                case R.id.rl_about:
                    mIntent = new Intent(SettingActivity.this, AboutActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_feedback:
                    mIntent = new Intent(SettingActivity.this, FeedBackActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.rl_encourage:
                    // Opens the store page for this package id, passing an empty third argument.
                    MarketUtils.openMarket(SettingActivity.this,"com.example.administrator.chelezai","");
                    break;
                case R.id.btn_exiut:
                    // Logout runs only inside the confirm callback, so dismissing the dialog keeps
                    // the user signed in. After logout this screen finishes.
                    DialogUtils.showDialog(SettingActivity.this, "确定退出账号吗？", null, new MaterialDesignDialog.MateriaOption() {
                        @Override
                        public void action() {
                            UserInfoHelper.logout();
                            finish();
                        }
                    });
                    break;
            }
        }
    }

  
}
