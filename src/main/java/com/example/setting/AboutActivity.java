/*
 * Shows the app's version name and opens ContentActivity for three information rows, passing
 * "introduce", "agreement" or "after" as the "type" extra. The upgrade row asks AppUpdater for
 * version information using the base class's HTTP client and Gson instance. Click handlers are
 * bound to view ids by xUtils @Event annotations, so the layout ids must exist in this screen's
 * layout.
 */
package com.example.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.service.DownloadApkService;
import com.example.utils.AppUpdater;
import com.example.utils.AppVersionUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于Activity
 */
public class AboutActivity extends BaseSecondActivity {

    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__about, null);
    }

    @Override
    public void initData() {
        String versionName = AppVersionUtils.getVersionName(this);
        // The label is set only when a version name is found; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(versionName)) {
            tvVersion.setText("连奖 " + versionName);
        }
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Event(R.id.layout_introduce)
    private void ingroduceClick(View view) {
        // mIntent is inherited from the base class and overwritten on each click; the "type" value
        // must equal one of the cases in ContentActivity.initView.
        mIntent = new Intent(getApplicationContext(), ContentActivity.class);
        mIntent.putExtra("type", "introduce");
        startActivity(mIntent);
    }

    @Event(R.id.layout_agreement)
    private void agreementClick(View view) {
        mIntent = new Intent(getApplicationContext(), ContentActivity.class);
        mIntent.putExtra("type", "agreement");
        startActivity(mIntent);
    }

    @Event(R.id.layout_after)
    private void afterClick(View view) {
        mIntent = new Intent(getApplicationContext(), ContentActivity.class);
        mIntent.putExtra("type", "after");
        startActivity(mIntent);
    }

    @Event(R.id.layout_upgrade_version)
    private void upgradeVersionClick(View view) {
        // 下载Apk Service
        mIntent = new Intent(this, DownloadApkService.class);

        // The HTTP client and Gson instance come from the base class; the last argument is passed
        // as true.
        AppUpdater.requestVersionInfo(this, mHttpClienter, mGsonFormater, true);
    }
}
