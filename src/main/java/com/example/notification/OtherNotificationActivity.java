/*
 * Shows either the system or the shipping notification list, chosen by the "url" extra, and opens
 * a detail screen for each row. initTitleBar stores that URL in mUrl and sets the title from it.
 * Every fetch posts to mUrl plus the token, so mUrl must be set before the first refresh. onCreate
 * starts the refresh, whose listener clears mDataList and fetches, and rows are appended to the
 * list the adapter wraps. A status-200 response sets RESULT_OK, which NotificationActivity uses to
 * mark the category read.
 */
package com.example.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.SystemNotificationBean;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.order_from.OrderDetailsActivity;
import com.example.trading_manager.LogisticsDetailActivity;
import com.example.trading_manager.ReturnTrackingActivity;
import com.example.user_enter.RegisterSuccessActivity;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：消息列表
 */
public class OtherNotificationActivity extends BaseSecondActivity {

    private ArrayList<SystemNotificationBean.DataEntity> mDataList = new ArrayList<>();
    private NotificationAdapter mAdapter;
    /**
     * Endpoint for this screen, set from the intent in initTitleBar and reused by every refresh.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the refresh listener from initListener, so the first load uses the same
        // clear-then-fetch path as a pull.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__system_notification, null);
    }

    @Override
    public void initData() {
        mAdapter = new NotificationAdapter(R.layout.item__system_notification, mDataList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        mUrl = getIntent().getStringExtra("url");
        // Any URL other than the system one is treated as shipping and titled "物流通知".
        if(mUrl.equals(ApiUrls.systemMessageUrl)) {
            tbTitle.setTitleText("系统通知");
        } else {
            tbTitle.setTitleText("物流通知");
        }
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout mdRefreshLayout) {
                // Emptying the list first keeps a refresh from appending duplicates after the old
                // rows.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SystemNotificationBean.DataEntity entity = mDataList.get(position);

                // The title text doubles as the mode flag, so the string compared here must match
                // the one set in initTitleBar.
                if(tbTitle.getTitleText().equals("系统通知")) {
                    switch (entity.getType()) {
                        // System rows route by type: "1" to RegisterSuccessActivity, "2" to
                        // ReturnTrackingActivity with order_sn and is_notification true, and "3"
                        // to OrderDetailsActivity with order_sn. Other types do nothing.
                        case "1":
                            mIntent = new Intent(getApplicationContext(), RegisterSuccessActivity.class);
                            startActivity(mIntent);
                            break;
                        case "2":
                            mIntent = new Intent(getApplicationContext(), ReturnTrackingActivity.class);
                            mIntent.putExtra("order_sn", entity.getOrder_sn());
                            mIntent.putExtra("is_notification", true);
                            mIntent.putExtra("order_sn", entity.getOrder_sn());
                            startActivity(mIntent);
                            break;
                        case "3":
                            mIntent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                            mIntent.putExtra("order_sn", entity.getOrder_sn());
                            startActivity(mIntent);
                            break;
                    }
                } else {
                    // In shipping mode every row opens LogisticsDetailActivity for its order_sn,
                    // whatever its type.
                    mIntent = new Intent(getApplicationContext(), LogisticsDetailActivity.class);
                    mIntent.putExtra("order_sn", entity.getOrder_sn());
                    startActivity(mIntent);
                }
            }
        });

        lvContent.setOnScrollListener(new OnRecScrollListener(6) {
            @Override
            public void onTop() {
                // ivTop changes only on a real transition: it is hidden by onTop and shown by
                // onButtom.
                if(ivTop.getVisibility() == View.VISIBLE) {
                    ivTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onButtom() {
                if(ivTop.getVisibility() == View.INVISIBLE) {
                    ivTop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());

        mHttpClienter.post(mUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                SystemNotificationBean bean = mGsonFormater.fromJson(response.toString(), SystemNotificationBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        // Signals the caller even when the list comes back empty.
                        setResult(Activity.RESULT_OK);
                        for (SystemNotificationBean.DataEntity entity : bean.getData()) {
                            mDataList.add(entity);
                        }
                        // The adapter is attached only when rows exist; otherwise the llNo
                        // placeholder shows.
                        if(mDataList.size() != 0) {
                            llNo.setVisibility(View.GONE);
                            lvContent.setAdapter(mAdapter);
                        } else {
                            llNo.setVisibility(View.VISIBLE);
                        }
                        mdContainer.finishRefresh();
                        break;
                    case 4001:
                        // token expired: fetch a new one and retry
                        MyApplication.getNetToken();
                        // No finishRefresh on this path, because the repeated request's callback
                        // ends the refresh.
                        getDataFromServer();
                        break;
                    default:
                        // Any other status just stops the spinner and leaves the list as it is.
                        mdContainer.finishRefresh();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request also just stops the spinner, with no error view shown.
                mdContainer.finishRefresh();
            }
        });
    }

    private class NotificationAdapter extends BaseQuickAdapter<SystemNotificationBean.DataEntity> {

        public NotificationAdapter(int layoutResId, List<SystemNotificationBean.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemNotificationBean.DataEntity item) {
            // Each row binds time, title and content text from the entity.
            helper.setText(R.id.tv_time, item.getTime());
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_content, item.getContent());
        }
    }

}
