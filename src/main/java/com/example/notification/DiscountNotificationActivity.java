/*
 * Shows the coupon notification list fetched from the server and opens the coupon screen when any
 * row is tapped. onCreate starts the pull-to-refresh on mdContainer, whose listener empties
 * mDataList and then calls getDataFromServer. Response rows are appended to mDataList, the same
 * list the adapter wraps, and the adapter is attached only when rows exist. On status 200 the
 * screen sets RESULT_OK, which NotificationActivity reads to mark the tapped entry as read.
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
import com.example.bean.DiscountNotificationBean;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.wallet.CouponActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：优惠券消息
 */
public class DiscountNotificationActivity extends BaseSecondActivity {

    /**
     * Shared backing list: the adapter holds this same instance, so rows added or cleared here
     * show once the adapter is notified or attached.
     */
    private List<DiscountNotificationBean.DataEntity> mDataList = new ArrayList<>();
    private NotificationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Triggers the refresh listener set in initListener, so the first load goes through the
        // same clear-then-fetch path as a manual pull.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__discount_notification, null);
    }

    @Override
    public void initData() {
        // The adapter is created here because initListener dereferences mAdapter, so this must
        // have run before listeners are set.
        mAdapter = new NotificationAdapter(R.layout.item__discount_notification, mDataList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout mdRefreshLayout) {
                // Clearing before the fetch keeps the new page from being appended after the old
                // rows, and the notify empties the list on screen meanwhile.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every row leads to the same place, CouponActivity with coupon_type "center",
                // whatever the tapped position.
                mIntent = new Intent(getApplicationContext(), CouponActivity.class);
                mIntent.putExtra("coupon_type", "center");
                startActivity(mIntent);
            }
        });

        lvContent.setOnScrollListener(new OnRecScrollListener(6) {
            @Override
            public void onTop() {
                // The visibility checks mean ivTop changes only on a real transition: it is hidden
                // by onTop and shown by onButtom.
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

        mHttpClienter.post(ApiUrls.couponNotifyUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DiscountNotificationBean bean = mGsonFormater.fromJson(response.toString(), DiscountNotificationBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        // Tells the caller the list was fetched, even when it turns out empty;
                        // NotificationActivity uses RESULT_OK to clear the unread marker.
                        setResult(Activity.RESULT_OK);
                        for(DiscountNotificationBean.DataEntity entity : bean.getData()) {
                            mDataList.add(entity);
                        }
                        // Zero rows shows the llNo placeholder and leaves the adapter unattached;
                        // otherwise the placeholder is hidden and the adapter is set on lvContent.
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
                        // No finishRefresh here, because the repeated request's own callback ends
                        // the refresh.
                        getDataFromServer();
                        break;
                    default:
                        // Any other status only stops the refresh spinner and leaves mDataList as
                        // it is.
                        mdContainer.finishRefresh();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mdContainer.finishRefresh();
            }
        });
    }

    private class NotificationAdapter extends BaseQuickAdapter<DiscountNotificationBean.DataEntity> {

        public NotificationAdapter(int layoutResId, List<DiscountNotificationBean.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiscountNotificationBean.DataEntity item) {
            // Each row binds content, title and time text straight from the entity.
            helper.setText(R.id.tv_content, item.getContent());
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getTime());
        }
    }

}
