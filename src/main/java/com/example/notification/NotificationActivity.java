/*
 * Lists the user's notifications by category and marks a category read once its detail screen has
 * loaded. onCreate fetches once; on status 200 the rows are appended to mDataList, and
 * loadServerData drops types "3" and "4" before attaching the adapter. Tapping a row records its
 * position and opens a screen for a result: OtherNotificationActivity for types "1" and "2" (with
 * the system or shipping URL), or DiscountNotificationActivity for "5". A RESULT_OK result sets
 * is_read on that row and redraws it. A failed request, or a "unNetWork" string event posted on
 * EventBus, reveals llFailure.
 */
package com.example.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.NotificationBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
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

/**
 * 功能：消息列表
 */
public class NotificationActivity extends BaseSecondActivity {

    /**
     * Declared as ArrayList rather than List so loadServerData can clone it; the adapter wraps
     * this same instance.
     */
    private ArrayList<NotificationBean.DataEntity> mDataList = new ArrayList<>();
    private NotificationAdapter mAdapter;
    /**
     * Index into the filtered mDataList of the last tapped row, read back in onActivityResult.
     */
    private int notifyPosition;
    private final int REQUEST_NOTIFICATION_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once here; there is no refresh path, so the list is never cleared between calls.
        getDataFromServer();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__notification, null);
    }

    @Override
    protected void registEventBus() {
        // The registration hooks are overridden so that onMainEvent receives String events posted
        // to the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the exact string "unNetWork" has an effect; other String events are ignored.
        if (event.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mAdapter = new NotificationAdapter(R.layout.item__notification, mDataList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NotificationBean.DataEntity notification = mDataList.get(position);
                notifyPosition = position;

                // The type strings match the labels in the adapter: "1" system, "2" shipping, "5"
                // coupons. Types "1" and "2" share OtherNotificationActivity and are told apart by
                // the url extra.
                switch (notification.getType()) {
                    case "1"://系统消息
                        mIntent = new Intent(NotificationActivity.this, OtherNotificationActivity.class);
                        mIntent.putExtra("url", ApiUrls.systemMessageUrl);
                        break;
                    case "2":
                        mIntent = new Intent(NotificationActivity.this, OtherNotificationActivity.class);
                        mIntent.putExtra("url", ApiUrls.shippingNotifyUrl);
                        break;
                    case "5":
                        mIntent = new Intent(NotificationActivity.this, DiscountNotificationActivity.class);
                        break;
                }
                // The request code ties the result back to onActivityResult, where notifyPosition
                // says which row to update.
                startActivityForResult(mIntent, REQUEST_NOTIFICATION_CODE);
            }
        });
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // The user_id parameter is sent only for a logged-in user; otherwise the request goes out
        // with no params.
        if(MyApplication.isLogin()) {
            params.add("user_id", UserInfoHelper.getUserId());
        }

        mHttpClienter.post(ApiUrls.notifyListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                NotificationBean bean = mGsonFormater.fromJson(response.toString(), NotificationBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        for (NotificationBean.DataEntity entity : bean.getData()) {
                            mDataList.add(entity);
                        }
                        // Statuses other than 200 and 4001 do nothing, so the screen stays empty
                        // and llFailure is not shown.
                        loadServerData();
                        break;
                    case 4001:
                        // token expired: fetch a new one and retry
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadServerData() {
        // Iterating a snapshot lets rows be removed from mDataList without shifting the loop's
        // indices. For example, types ["1","3","2","4"] leave ["1","2"] in mDataList while the
        // loop still walks all four copies.
        ArrayList<NotificationBean.DataEntity> tempList = (ArrayList<NotificationBean.DataEntity>) mDataList.clone();

        // types 3 and 4 are not shown in the list
        for(int i = 0; i < tempList.size(); i++) {
            String type = tempList.get(i).getType();
            if(type.equals("3") || type.equals("4")) {
                mDataList.remove(tempList.get(i));
            }
        }

        lvContent.setAdapter(mAdapter);
        // Reports result code 5001 to whatever started this screen, after the list is shown.
        setResult(5001);
    }

    private class NotificationAdapter extends BaseQuickAdapter<NotificationBean.DataEntity> {

        public NotificationAdapter(int layoutResId, List<NotificationBean.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NotificationBean.DataEntity item) {
            helper.setText(R.id.tv_day, item.getDay());
            helper.setText(R.id.tv_content, item.getContent());
            // Types other than "1", "2" and "5" set neither a label nor an icon.
            switch (item.getType()) {
                case "1":
                    helper.setText(R.id.tv_type, "系统通知");
                    helper.getView(R.id.iv_preview).setBackgroundResource(R.mipmap.system_notification);
                    break;
                case "2":
                    helper.setText(R.id.tv_type, "物流通知");
                    helper.getView(R.id.iv_preview).setBackgroundResource(R.mipmap.logistics_notification);
                    break;
                case "5":
                    helper.setText(R.id.tv_type, "优惠券通知");
                    helper.getView(R.id.iv_preview).setBackgroundResource(R.mipmap.coupons_notice);
                    break;
            }
            View view = helper.getView(R.id.v_unread);
            // An is_read of 0 shows the unread marker and any other value hides it, so setting 1
            // in onActivityResult clears it on redraw.
            if(item.getIs_read() == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_NOTIFICATION_CODE:
                // The child screens set RESULT_OK only after a status-200 fetch, so leaving one
                // before that keeps the row unread.
                if(resultCode == Activity.RESULT_OK) {
                    mDataList.get(notifyPosition).setIs_read(1);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
