/*
 * Lists the user's after-sale orders page by page, with pull-to-refresh and load-more, and rotates
 * a line of tips above the list. A refresh resets the page to 1, clears the rows and requests page
 * 1. A load-more bumps mCurPage and requests that page. getDataFromServer posts the user id and
 * page, and a 200 reply goes to loadServerData, which appends the rows and either attaches the
 * adapter (page 1) or notifies it. The tip rotation is a static self-reposting task, started in
 * onResume and removed in onPause. The detail button opens the tracking page for a result, and
 * RESULT_OK from it closes this page.
 */
package com.example.trading_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AfterOrderBean;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
售后订单列表页面：分页加载售后订单，顶部轮播显示温馨提示，点击条目进入售后进度页面。
*/
public class AfterServeActivity extends BaseSecondActivity {

    /**
     * Data of the last successful reply, including the page count that load-more compares against;
     * it stays null until the first 200 reply arrives.
     */
    private AfterOrderBean.DataBean mData;
    //订单信息
    private ArrayList<AfterOrderBean.DataBean.OrderListBean> mOrderList = new ArrayList<>();
    //适配器
    private AfterServeAdapter mAdapter;
    //当前页码
    private int mCurPage = 1;
    //轮播提示的文本控件
    private static TextView tvAuto;

    //轮播的提示语
    private static final String[] TIPS = {"温馨提示1：专车专用的商品不享有退货服务",
            "温馨提示2：除了特殊商品外，其他商品享有7天内退货服务", "温馨提示3：如存在质量问题的商品，15天内换货服务",
            "温馨提示4：除了特殊商品外，其他商品享有90天保修服务"};
    /**
     * Index into TIPS of the tip on screen. It is static, so all instances share it, and onDestroy
     * resets it to 0 so the next page starts from the first tip again.
     */
    private static int sCurIndex = 0;
    /**
     * Static handler shared by every instance; onResume posts sTask to it and onPause removes it.
     */
    private static Handler sHandler = new Handler();
    /**
     * Each run shows the next tip and then reposts itself 4000 ms later, so once posted it loops
     * until removeCallbacks stops it. With four tips the index goes 0→1→2→3→0.
     */
    private static Runnable sTask = new Runnable() {
        @Override
        public void run() {
            if (sCurIndex == TIPS.length - 1) {
                //到最后一条时回到第一条
                sCurIndex = 0;
                tvAuto.setText(TIPS[sCurIndex]);
            } else {
                //显示下一条
                tvAuto.setText(TIPS[++sCurIndex]);
            }

            //切换的动画
            YoYo.with(Techniques.FadeInUp)
                    .duration(700)
                    .playOn(tvAuto);
            //4秒后切换下一条
            sHandler.postDelayed(sTask, 4000);
        }
    };

    //创建时自动刷新
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the refresh spinner programmatically, so the refresh listener registered in
        // initListener loads page 1 without the user pulling.
        mdContainer.autoRefresh();
    }

    //恢复时开始轮播提示
    @Override
    protected void onResume() {
        super.onResume();
        if (mOrderList != null) {
            // First switch comes 4 s after the page becomes visible; later switches are chained by
            // sTask itself.
            sHandler.postDelayed(sTask, 4000);
        }
    }

    //暂停时停止轮播
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending task breaks the self-reposting chain, so tips stop changing while
        // the page is not in front.
        sHandler.removeCallbacks(sTask);
    }

    //销毁时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当前索引为0
        sCurIndex = 0;
        // tvAuto is static, so it is cleared only when it still belongs to this instance; a newer
        // instance that already stored its own view in initData keeps it.
        if (tvAuto != null && tvAuto.getContext() == this) {
            tvAuto = null;
        }

    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__after_serve, null);
    }

    //注册订阅消息
    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    //取消注册事件
    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the "unNetWork" string is acted on; other string events are ignored, and the
        // subscription runs on the main thread so views can be touched directly.
        if (event.equals("unNetWork")) {
            //没有网络时显示加载失败的布局
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Stored in the static field that sTask and loadServerData read.
        tvAuto = (TextView) findViewById(R.id.tv_auto);
        //注意item__sale_serve是需要每行显示的布局文件
        mAdapter = new AfterServeAdapter(R.layout.item__sale_serve, mOrderList);
    }

    //页面标题栏的初始化
    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            //下拉刷新，从第一页重新加载
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Page, rows and adapter are reset before the request so stale rows disappear at
                // once; the page-1 reply then sets the adapter again.
                mCurPage = 1;
                mOrderList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);
            }
            //上拉加载更多
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Before any reply the page count is unknown, so the load-more spinner is just
                // stopped.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                //已经是最后一页
                if (mCurPage == mData.getPageCount()) {
                    // Example: with a page count of 3 and page 3 already loaded, mCurPage equals 3
                    // and only the toast shows; with page 1 loaded, ++mCurPage makes it 2 and page
                    // 2 is requested.
                    ToastUtils.showToast("亲，没有更多订单了");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    //加载下一页
                    getDataFromServer(++mCurPage);
                }
            }
        });
        //滚动时切换回到顶部按钮的显示
        lvContent.setOnScrollListener(new OnRecScrollListener(6) {
            @Override
            public void onTop() {
                // Visibility is changed only when it actually differs, for both the hide on top
                // and the show on bottom.
                if (ivTop.getVisibility() == View.VISIBLE) {
                    ivTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onButtom() {
                if (ivTop.getVisibility() == View.INVISIBLE) {
                    ivTop.setVisibility(View.VISIBLE);
                }
            }
        });

        //点击条目中的按钮
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail button is handled; position indexes mOrderList, which is the
                // adapter's own data list.
                if (view.getId() == R.id.btn_detail) {
                    //进入售后进度页面
                    mIntent = new Intent(getApplicationContext(), ReturnTrackingActivity.class);
                    AfterOrderBean.DataBean.OrderListBean orderListBean = mOrderList.get(position);
                    mIntent.putExtra("after_sale_id", orderListBean.getAfter_sale_id());
                    //订单号
                    mIntent.putExtra("order_sn", orderListBean.getOrder_sn());
                    // A RESULT_OK from the tracking page is handled in onActivityResult by closing
                    // this list as well.
                    startActivityForResult(mIntent, REQUEST_TRACKING_CODE);
                }
            }
        });
    }
    //售后进度页面的请求码
    private final int REQUEST_TRACKING_CODE = 1001;

    @Override
    public void getDataFromServer(final int page) {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("page", page);
        // The token is appended to the URL, and the page and user id go in the POST body.
        mHttpClienter.post(this, ApiUrls.newAfterOrderUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    //成功返回值
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                        AfterOrderBean afterOrderBean = mGsonFormater.fromJson(object.toString(), AfterOrderBean.class);
                        switch (afterOrderBean.getStatus()) {
                            case 200:
                                // Result 5001 is set on every successful page so the calling page
                                // sees it when this one closes.
                                setResult(5001);
                                //数据处理
                                loadServerData(afterOrderBean);
                                break;
                            case 4001:
                                //token过期，重新获取后再请求
                                MyApplication.getNetToken();
                                // The same page is requested again right after the token call;
                                // statuses other than 200 and 4001 are not handled here.
                                getDataFromServer(page);
                                break;
                        }
                    }
                    //失败时结束刷新
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                        // A failed request stops the spinners and steps a later page back so it can be
                        // requested again.
                        if (page > 1) {
                            // Example: a load-more that had moved mCurPage to 3 fails, so it goes
                            // back to 2 and the next load-more asks for page 3 again.
                            mCurPage = page - 1;
                        }
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                    }
                });
    }

    //加载服务器数据
    private void loadServerData(AfterOrderBean afterOrderBean) {
        // Replaced on every reply, so the page count always comes from the latest page.
        mData = afterOrderBean.getData();

        if (mData.getOrder_list().size() > 0) {
            // tvAuto is cleared when this page is destroyed, and a reply can still arrive then.
            if (tvAuto != null) {
                // The tips line becomes visible only once there is at least one order.
                tvAuto.setVisibility(View.VISIBLE);
            }
            llNo.setVisibility(View.GONE);
            // Rows are appended, so pages accumulate; only a refresh clears them.
            for (AfterOrderBean.DataBean.OrderListBean order : afterOrderBean.getData().getOrder_list()) {
                mOrderList.add(order);
            }
            //如果页面是第一页的时候
            if (mCurPage == 1) {
                //设置适配器
                lvContent.setAdapter(mAdapter);
            } else {
                //通知适配器数据已改变
                mAdapter.notifyDataSetChanged();
            }
            //结束刷新
            mdContainer.finishRefresh();
            //结束加载更多
            mdContainer.finishRefreshLoadMore();
        } else {
            //没有订单
            if (mOrderList.isEmpty()) {
                // An empty page shows the no-order layout only when no rows were loaded before, so
                // an empty later page keeps the existing list.
                llNo.setVisibility(View.VISIBLE);
            }
            // Both spinners are stopped because the reply may answer either a refresh or a
            // load-more.
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TRACKING_CODE:
                if (resultCode == RESULT_OK) {
                    // Closing here passes the tracking page's success up by finishing the list
                    // too.
                    finish();
                }
                break;
        }
    }

    //适配器
    private class AfterServeAdapter extends BaseQuickAdapter<AfterOrderBean.DataBean.OrderListBean> {

        public AfterServeAdapter(int layoutResId, List<AfterOrderBean.DataBean.OrderListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AfterOrderBean.DataBean.OrderListBean order) {
            // Loads the product image into the row's preview view.
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_preview), order.getImage(), false);
            helper.setText(R.id.tv_order, "订单编号" + order.getOrder_sn());
            helper.setText(R.id.tv_date, order.getOrder_time());
            helper.setText(R.id.tv_name, order.getProduct_name());
            helper.setText(R.id.tv_price, "订单金额：" + order.getRefund_amount() + "元");
            // Hooks the button to the adapter's child-click dispatcher, which passes taps to the
            // listener set in initListener.
            helper.setOnClickListener(R.id.btn_detail, new OnItemChildClickListener());
        }
    }
}
