/*
 * Base fragment that inflates a subclass layout, injects its annotated widgets and sets up Gson
 * plus an HTTP client with a 5000 ms timeout and persistent cookies. onCreate builds the client
 * and calls initTitleBar. onCreateView injects views and sets mIsPrepared. onActivityCreated then
 * runs initData, initListener and initNetWork in that order. Each change of the user-visible hint
 * updates mIsVisible and, when visible, calls initNetWork again, so that hook can run several
 * times.
 */
package com.example.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjj.MaterialRefreshLayout;
import com.example.administrator.chelezai.R;
import com.example.http.PerRequestContextHttpClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fragment基类
 * 1.对应布局包含正常布局，加载中布局，加载失败布局
 * 2.内部使用MaterialRefreshLayout+RecyclerView的组合组件
 * 3.继承自Fragment
 */

public abstract class BaseSecondFragment extends Fragment {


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

    protected Gson mGsonFormater;
    protected AsyncHttpClient mHttpClienter;
    protected Context mContext;
    protected Intent mIntent;
    /**
     * 是否加载过数据
     */
    protected boolean mHasLoadOne;
    /**
     * Becomes true in onCreateView once views are injected, so subclasses can check it before
     * touching widgets.
     */
    protected boolean mIsPrepared;
    protected boolean mIsVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater);
        // Injection binds the annotated fields to ids inside the returned view, so initView must
        // inflate a layout that contains ll_failure, lv_content, iv_top and the rest.
        x.view().inject(this, view);
        mIsPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
        initNetWork();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mGsonFormater = new Gson();
        // The fragment is already attached when onCreate runs, so getActivity() returns the host
        // activity here.
        mContext = getActivity();
        mHttpClienter = new PerRequestContextHttpClient();
        mHttpClienter.setTimeout(5000);
        PersistentCookieStore handler = new PersistentCookieStore(getActivity());
        mHttpClienter.setCookieStore(handler);
        // Runs during onCreate, before onCreateView, so an override still sees every injected
        // widget field as null.
        initTitleBar();
    }

    public abstract void initNetWork();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of using the parameter. onVisible or
        // onInvisible fires on every call, including repeats of the same value.
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见之时回调
     */
    protected void onVisible() {
        // initNetWork is abstract, so each subclass supplies the work that reruns whenever the
        // fragment becomes visible.
        initNetWork();
    }

    /**
     * 不可见时回调
     */
    protected void onInvisible() {

    }
    protected void initTitleBar(){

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
    public abstract View initView(LayoutInflater inflater);

    /*初始化数据*/
    public abstract void initData();

@Event(R.id.iv_top)

private void goTopClick(View v){
lvContent.smoothScrollToPosition(0);
}
}
