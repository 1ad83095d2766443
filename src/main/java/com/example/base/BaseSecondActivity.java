/*
 * Base activity that sets up a content view, injected widgets, a shared HTTP client, Gson and a
 * connectivity broadcast receiver, then hands control to subclass hooks. onCreate fixes the order:
 * subclass layout, view injection, client and receiver setup, then the title bar, data and
 * listener hooks. The receiver registered in init is unregistered in onDestroy. A visibility flag
 * kept by onResume and onStop gates the network-lost dialog, so it appears only while the activity
 * is on screen and only one at a time.
 */
package com.example.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjj.MaterialRefreshLayout;
import com.example.administrator.chelezai.R;
import com.example.http.PerRequestContextHttpClient;
import com.example.receiver.NetWorkReceiver;
import com.example.utils.DialogUtils;
import com.example.utils.LoadingAnimUtils;
import com.example.utils.NetworkUtils;
import com.example.view.MaterialDesignDialog;
import com.example.view.TitleBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity基类
 * 1.继承自AppCompatActivity,支持V7包下的控件
 * 2.内部使用MaterialRefreshLayout+RecyclerView的组合组件
 */
public abstract class BaseSecondActivity  extends AppCompatActivity  {


    @ViewInject(R.id.ll_failure)//加载失败布局
    protected LinearLayout llFailure;
    @ViewInject(R.id.ll_loading)//加载中布局
    protected LinearLayout llLoading;
    @ViewInject(R.id.ll_no)//空内容布局
    protected LinearLayout llNo;
    @ViewInject(R.id.lv_content)//内容布局
    protected RecyclerView lvContent;
    @ViewInject(R.id.img_run)//加载中动画
    protected ImageView ivRun;
    @ViewInject(R.id.tb_title)//顶部栏目布局
    protected TitleBar    tbTitle;
      @ViewInject(R.id.iv_top)//返回顶部按钮
      protected ImageView ivTop;
  @ViewInject(R.id.md_container)//刷新控件根布局
  protected MaterialRefreshLayout mdContainer;
    /**
     * 获取数据成功
     */
    protected final int RESULT_SUCCEED = 5001;

    /**
     * 获取数据失败
     */
    protected final int RESULT_FAILURE = 5002;

    protected AsyncHttpClient mHttpClienter;
    protected Gson mGsonFormater;
    protected Intent mIntent;
    protected NetWorkReceiver mNetWorkReceiver;
    private boolean mIsDialogShow;
    private boolean mIsVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must return the full layout, because injection looks up ll_failure, lv_content
        // and the other annotated ids inside it. The hooks that follow run after injection and can
        // use those fields.
        setContentView(initView());
        x.view().inject(this);
        init();
        registEventBus();
        initTitleBar();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true here and false only in onStop, so the activity still counts as visible while it
        // is merely paused.
        mIsVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsVisible = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init, which onCreate always runs first.
        unregisterReceiver(mNetWorkReceiver);
        unRegistEventBus();
    }

    private void init() {
        mGsonFormater = new Gson();
        mHttpClienter = new PerRequestContextHttpClient();
        mHttpClienter.setTimeout(5000);
        PersistentCookieStore handler = new PersistentCookieStore(this);
        mHttpClienter.setCookieStore(handler);

        //注册网络状态监听广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkReceiver = new NetWorkReceiver();
        registerReceiver(mNetWorkReceiver,filter);
    }

    protected void initTitleBar(){

    }
    protected void initNetWork(){

    }

    protected void getDataFromServer() {
    }

    protected void getDataFromServer(int type) {
    }

    protected void initListener() {
    }

    protected void registEventBus() {
    }

    protected void unRegistEventBus() {
    }

    /*初始化布局*/
    public abstract  View initView();

    /*初始化数据*/
    public abstract void initData();

    protected void showNetWorkDialog(){
        // Shows at most one dialog. The flag stays true until the user triggers the dialog's
        // action, so repeated calls while it is open do nothing, and so does any call while the
        // activity is stopped.
        if(!mIsDialogShow&&mIsVisible){
            mIsDialogShow = true;
            DialogUtils.showMsgDialog(this, "网络连接断开，请检查网络", null, new MaterialDesignDialog.MateriaOption() {
                @Override
                public void action() {
                    mIsDialogShow = false;
                }
            }, false);
        }
    }
    /**
     * 获取数据时-开启自定义的loading动画
     */
    public void showLoadingAnim() {
        LoadingAnimUtils.startLoadingAnim(ivRun, llLoading);
    }

    /**
     * 获取完成后-停止自定义的loading动画
     */
    public void hideLoadingAnim() {

        LoadingAnimUtils.stopLoadingAnim(ivRun);
    }

@Event(R.id.ll_failure)
private void tryAgainClick(View v){
// When the device is still offline, the click leaves the failure layout visible and does nothing
// else.
if(NetworkUtils.isNetworkConnected(this)){
    llFailure.setVisibility(View.GONE);
    //TODO(刷新数据)
}
}
@Event(R.id.iv_top)
private void goTopClick(View v){
// Bound to the iv_top button through the Event annotation; scrolls the list back to its first item
// with animation.
lvContent.smoothScrollToPosition(0);
}
}
