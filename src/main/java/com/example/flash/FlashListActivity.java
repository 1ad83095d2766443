/*
 * Shows the user's quick-purchase orders in a paged list, and reloads it when an order changes. On
 * open, a refresh clears mOrderList and asks the server for page 1. Pulling to load more reads the
 * page number and page count of the last response in mData and asks for the next page.
 * getDataFromServer posts the user id and page and parses the reply with Gson; on status 200,
 * loadServerData appends that page's orders to mOrderList, the list OrderListAdapter draws.
 * Tapping an order opens FlashOrderDetailActivity for a result, and result code 5001 reloads the
 * list from page 1.
 */
package com.example.flash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.FlashOrderBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*快速选购订单列表*/
public class FlashListActivity extends BaseSecondActivity {

    /**
     * The same list instance is handed to the adapter in initData, so every change goes through
     * this list followed by a notify call. It is cleared on each refresh and grows by one page per
     * successful response.
     */
    private ArrayList<FlashOrderBean.DataBean.ListBean> mOrderList=new ArrayList<>();
    /**
     * Data from the last status-200 response, holding the page number as a string and the page
     * count as an int. It stays null until the first page arrives and is not reset on refresh or
     * failure.
     */
    private FlashOrderBean.DataBean mData;
    private OrderListAdapter mAdapter;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private final int REQUEST_DETAIL_CODE=1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a refresh as the screen opens; the listener from initListener then clears the
        // list and loads page 1.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__flash_list,null);
    }

    @Override
    public void initData() {
        // The adapter wraps mOrderList directly, so later adds and clears on that list are what
        // change the rows.
        mAdapter = new OrderListAdapter(R.layout.item__flash_order,mOrderList);
        mAdapter.openLoadAnimation(3);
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
                // The list is cleared before asking for page 1 because loadServerData only
                // appends. Without the clear, a refresh would add page 1 a second time below the
                // old rows.
                mOrderList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page arrives as a string and the page count as an int. For example, page "3"
                // of 3 stops with a toast, while page "2" of 3 requests page 3. Before the first page
                // has loaded, mData is null and the load-more just ends.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                int cur=Integer.parseInt(mData.getPage());
                if (cur==mData.getPageCount()){
                    ToastUtils.showToast("亲，没有更多订单了");
                    mdContainer.finishRefreshLoadMore();
                }else {
                    getDataFromServer(++cur);
                }
            }
        });

        // Both the order and its car info are sent as separate extras, under the keys
        // FlashOrderDetailActivity reads back. The screen is started for a result so that a
        // cancellation there can trigger a reload here.
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                mIntent = new Intent(getApplicationContext(), FlashOrderDetailActivity.class);
                mIntent.putExtra("fast_data",mOrderList.get(i));
                mIntent.putExtra("car_info",mOrderList.get(i).getCar_info());
                startActivityForResult(mIntent,REQUEST_DETAIL_CODE);
            }
        });
    }

    @Override
    public void getDataFromServer(final int page) {
        RequestParams params=new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("page",page);
        // The token is read when the request is built, so a retry after status 4001 builds the URL
        // again with whatever getToken returns then.
        mHttpClienter.post(ApiUrls.fastBuyOnGoingUrl+ MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply whose shape doesn't match FlashOrderBean throws JsonSyntaxException
                    // and lands in the catch below.
                    FlashOrderBean orderBean = mGsonFormater.fromJson(response.toString(), FlashOrderBean.class);
                    // Status 200 stores the page and renders it. Status 4001 fetches a new token
                    // and repeats the same page. Any other status only ends the spinners.
                    switch (orderBean.getStatus()){
                        case 200:
                            mData=orderBean.getData();
                            loadServerData();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            getDataFromServer(page);
                            break;
                        default:
                            mdContainer.finishRefresh();
                            mdContainer.finishRefreshLoadMore();
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    // On a parse failure the empty-state view llNo is shown, and both spinners are
                    // stopped whichever one started the request.
                    llNo.setVisibility(View.VISIBLE);
                    mdContainer.finishRefresh();
                    mdContainer.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a network failure only the spinners stop; mOrderList and mData stay as they
                // were. The next load-more therefore asks for the same next page again.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    //处理请求到的数据
    private void loadServerData() {
        // Orders are appended in the order the server lists them, after any rows from earlier
        // pages.
        for (FlashOrderBean.DataBean.ListBean order : mData.getList()) {
            mOrderList.add(order);
        }
        // This is a string comparison, so only the exact text "1" attaches the adapter. For
        // example, a refresh returning page "1" sets the adapter on lvContent again, while page
        // "2" only notifies it of the appended rows.
        if (mData.getPage().equals("1")){
            lvContent.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }
        // Both spinners are finished because this code doesn't track whether a refresh or a
        // load-more made the request.
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_DETAIL_CODE:
                // FlashOrderDetailActivity sets 5001 after a successful cancel, and here it
                // triggers a reload from page 1. Any other result, such as returning with the back
                // button, leaves the list as it is.
                if (resultCode==5001){
                    mOrderList.clear();
                    mAdapter.notifyDataSetChanged();
                    getDataFromServer(1);
                }
                break;
        }
    }

    private class OrderListAdapter extends BaseQuickAdapter<FlashOrderBean.DataBean.ListBean>{

        public OrderListAdapter(int layoutResId, List<FlashOrderBean.DataBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlashOrderBean.DataBean.ListBean item) {
            helper.setText(R.id.tv_order,"单号："+item.getFast_sn());
            helper.setText(R.id.tv_date,item.getAdd_time());
            helper.setText(R.id.tv_state,item.getStatus_msg());
            helper.setText(R.id.tv_number,"已找到"+item.getProduct_number()+"件商品");
            helper.setText(R.id.tv_msg,"描述："+item.getMessage());
            // The state color comes from the fast_status string. "0" is yellow. "1" is blue when
            // the status message contains 已付款 (paid) and red otherwise. "2" is gray. Any other
            // value sets no color, so the recycled view keeps its previous one.
            switch (item.getFast_status()){
                case "0":
                    helper.setTextColor(R.id.tv_state,getResources().getColor(R.color.lj_f_yellow));
                    break;
                case "1":
                    if (item.getStatus_msg().contains("已付款")){
                        helper.setTextColor(R.id.tv_state,getResources().getColor(R.color.lj_f_blue));
                    }else {
                        helper.setTextColor(R.id.tv_state,getResources().getColor(R.color.lj_f_red));
                    }
                    break;
                case "2":
                    helper.setTextColor(R.id.tv_state,getResources().getColor(R.color.lj_normal_gray));
                    break;
            }
        }
    }
}
