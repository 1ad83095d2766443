/*
 * Shows the balance handed in by the launching intent and a paged list of account records fetched
 * from the server. The initial auto-refresh drives onRefresh, which resets to page 1 and calls
 * getDataFromServer. A successful response stores mData, and loadServerData appends its records to
 * mInfoList, which the adapter shares. Load-more advances curPage until it equals the server's
 * page_count. A failed later page steps curPage back so the same page can be asked for again.
 */
package com.example.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AccountBalanceBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户余额
 */
public class AccountBalanceActivity extends BaseSecondActivity {

    @ViewInject(R.id.tv_balance)
    private TextView tvBalance;

    /**
     * Backing list shared by reference with mAdapter; records are appended page by page and
     * cleared only on refresh.
     */
    private ArrayList<AccountBalanceBean.DataEntity.InfoEntity> mInfoList = new ArrayList<>();
    private DetailAdapter mAdapter;
    /**
     * Data of the latest successful response; null until the first status 200, and its page_count
     * bounds load-more.
     */
    private AccountBalanceBean.DataEntity mData;
    /**
     * One-based page the list has loaded up to; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load goes through the pull-to-refresh flow rather than a direct request.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__account_balance,null);
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the "unNetWork" event is acted on, and it shows the failure panel; any other string
        // is ignored.
        if (event.equals("unNetWork")) llFailure.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The balance text comes from the launching intent, not from the records response.
        String balance = getIntent().getStringExtra("balance");
        tvBalance.setText(balance);
        // The adapter wraps mInfoList itself, so appended records show once the adapter is
        // attached or notified.
        mAdapter = new DetailAdapter(R.layout.item__account_detail, mInfoList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts at page 1 and empties the list, notifying first so old rows
                // disappear before new ones arrive.
                curPage = 1;
                mInfoList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Before any successful load there is no page count, so load-more only ends its
                // indicator.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                // Stops when the loaded page equals page_count, for example page 3 of 3; otherwise
                // it asks for the next page.
                if (curPage == mData.getPage_count()) {
                    ToastUtils.showToast("亲，没有更多明细了");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    curPage++;
                    getDataFromServer(curPage);
                }
            }
        });
    }

    @Event(R.id.btn_at_once_user)
    private void atOnceUserClick(View view) {
        // Goes to MainActivity and finishes this screen so it does not stay on the back stack.
        mIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mIntent);
        finish();
    }


    /**
     * 获取服务器数据
     */
    @Override
    public void getDataFromServer(final int curPage) {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        // This curPage is the parameter, which shadows the field; the failure handler below steps
        // the field back when a later page fails.
        params.put("page",curPage);
        // The token is read when each request is built, so the 4001 retry picks up whatever token
        // is current then.
        mHttpClienter.post(ApiUrls.accountRecordUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Gson parses the whole response, and its status code picks the branch.
                AccountBalanceBean bean = mGsonFormater.fromJson(response.toString(), AccountBalanceBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mData = bean.getData();
                        loadServerData();
                        break;
                    // Status 4001 refreshes the token and repeats the request for the same page;
                    // each further 4001 repeats it again.
                    case 4001://token失效，重新获取
                        MyApplication.getNetToken();
                        getDataFromServer(curPage);
                        break;
                    // Status 9999 means no records: the refresh ends and load-more is turned off.
                    case 9999:
                        ToastUtils.showToast("亲，暂无消费记录噢");
                        mdContainer.finishRefresh();
                        mdContainer.setLoadMore(false);
                        break;
                    // Any other status only ends both indicators and leaves the list unchanged.
                    default:
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the indicators are finished so the page can be requested again later.
                if (curPage > 1) AccountBalanceActivity.this.curPage--;
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    private void loadServerData() {
        // With an empty info list nothing is appended; both refresh indicators are finished
        // either way.
        if (mData.getInfo().size() > 0) {
            // Records are appended after earlier pages, keeping the server's order within each
            // page.
            for (AccountBalanceBean.DataEntity.InfoEntity infoEntity : mData.getInfo()) {
                mInfoList.add(infoEntity);
            }
            // This reads the field, not the request's page. Page 1 attaches the adapter to the
            // list view, and later pages only notify because the adapter is already attached.
            if (curPage == 1) lvContent.setAdapter(mAdapter);
            else mAdapter.notifyDataSetChanged();
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        } else {
            mdContainer.finishRefresh();
            mdContainer.finishRefreshLoadMore();
        }
    }

    /**
     * Binds each record's remark and time. Amount is shown with a plus sign for trade_type "1" and
     * a minus sign for "2"; any other type leaves the amount text as the recycled view had it.
     */
    private class DetailAdapter extends BaseQuickAdapter<AccountBalanceBean.DataEntity.InfoEntity> {

        public DetailAdapter(int layoutResId, List<AccountBalanceBean.DataEntity.InfoEntity> infoList) {
            super(layoutResId, infoList);
        }

        @Override
        protected void convert(BaseViewHolder holder, AccountBalanceBean.DataEntity.InfoEntity info) {
            holder.setText(R.id.tv_remark, info.getRemark());
            holder.setText(R.id.tv_time, info.getTime());
            holder.setText(R.id.tv_remark, info.getRemark());
            if (TextUtils.equals(info.getTrade_type(),"1")) holder.setText(R.id.tv_money, "+" + info.getMoney() + "元");
            else if (TextUtils.equals(info.getTrade_type(),"2")) holder.setText(R.id.tv_money, "-" + info.getMoney() + "元");
        }
    }
}
