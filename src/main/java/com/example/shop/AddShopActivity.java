/*
 * Lists stores near the latitude and longitude passed in the starting intent, page by page under a
 * pull-to-refresh layout, and lets the user add one of them. A refresh clears the shared
 * mStoreList and asks for page 1; load-more asks for the page after mData's; loadServerData
 * appends each page to the list the adapter draws from. Alongside this, getAllStore fetches every
 * store so that the title bar's right button can hand them to NavigationActivity. Each request
 * retries itself after status 4001, calling MyApplication.getNetToken first. A successful add
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.example.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AllStoreBean;
import com.example.bean.NearbyStoreBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShopActivity extends BaseSecondActivity {
    private double mLng;
    private double mLat;
    /**
     * The same list object is handed to NearStoreAdapter in initData. Adding to it or clearing it
     * changes what the adapter shows once notified, and a clicked row position indexes straight
     * into it.
     */
    private ArrayList<NearbyStoreBean.DataBean.StoreListBean> mStoreList = new ArrayList<>();
    /**
     * Header of the latest page from the server. It is null until the first page arrives, and
     * while it is null load-more stops at once.
     */
    private NearbyStoreBean.DataBean mData;
    private NearStoreAdapter mAdapter;
    /**
     * Null until getAllStore succeeds; until then the title bar's right button asks for it again.
     */
    private ArrayList<AllStoreBean.DataBean> allStoreList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the refresh drives the onRefresh set in initListener, which loads page 1.
        // getAllStore runs beside it to fill allStoreList.
        mdContainer.autoRefresh();//自動刷新
        getAllStore();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog that the title bar button opens just before NavigationActivity
        // covers this screen, and any dialog left over from an add request.
        DialogUtils.dismissLoading();
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__add_shop, null);
        return view;
    }

    @Override
    public void initData() {
        // A missing extra reads as 0, and that 0 is then sent to the server as the coordinate.
        mLng = getIntent().getDoubleExtra("lng", 0);
        mLat = getIntent().getDoubleExtra("lat", 0);
        mAdapter = new NearStoreAdapter(R.layout.item__near_store, mStoreList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                if (allStoreList != null) {
                    DialogUtils.showLoading(AddShopActivity.this);
                    mIntent = new Intent(AddShopActivity.this, NavigationActivity.class);
                    mIntent.putParcelableArrayListExtra("all_store", allStoreList);
                    startActivity(mIntent);
                } else {
                    // A tap before the full list has loaded only repeats the request. A tap after
                    // that request succeeds opens the map.
                    getAllStore();
                }
            }
        });
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing and notifying first empties the view, so the rows from page 1 replace
                // the old rows instead of adding to them.
                mStoreList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                // Example: when page 2 of a pageCount of 3 is loaded, the next call asks for page
                // 3. Once page 3 is loaded the two values match, and only a toast is shown.
                if (mData.getPage() == mData.getPageCount()) {
                    ToastUtils.showToast("亲，没有更多门店了");
                    mdContainer.finishRefreshLoadMore();
                } else {
                    getDataFromServer(mData.getPage() + 1);
                }
            }
        });
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The position comes from the adapter over mStoreList, so it picks the store
                    // that row shows. The loading dialog stays up until a reply in addStore closes
                    // it.
                    case R.id.btn_add_shop:
                        DialogUtils.showLoading(AddShopActivity.this);
                        String store_id = mStoreList.get(position).getStore_id();
                        addStore(store_id);
                        break;
                }
            }
        });
    }


    /**
     * 从服务器获取数据**
     */
    @Override
    public void getDataFromServer(int page) {
        final RequestParams params = new RequestParams();
        params.put("lng", mLng);
        params.put("lat", mLat);
        params.put("page", page);
        mHttpClienter.post(AddShopActivity.this, ApiUrls.nearbyStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                NearbyStoreBean mNearbyStoreBean = mGsonFormater.fromJson(obj.toString(), NearbyStoreBean.class);
                switch (mNearbyStoreBean.getStatus()) {
                    case 200:
                        mData = mNearbyStoreBean.getData();
                        loadServerData();
                        break;
                    // After fetching a new token, asks again for the same page.
                    case 4001:
                        MyApplication.getNetToken();
                        // page is 1 whenever mData is null, because load-more returns early in
                        // that case. Both branches therefore ask again for the page that got 4001.
                        if (mData == null) {
                            getDataFromServer(1);
                        } else {
                            getDataFromServer(page);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject obj) {
                // Both spinners are ended because this handler serves both refresh requests and
                // load-more requests.
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }


    /**
     * 获取所有门店信息**
     */

    public void getAllStore() {
        final RequestParams params = new RequestParams();
        params.put("lng", mLng);
        params.put("lat", mLat);
        mHttpClienter.post(AddShopActivity.this, ApiUrls.allStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
                AllStoreBean allStore = mGsonFormater.fromJson(obj.toString(), AllStoreBean.class);
                switch (allStore.getStatus()) {
                    case 200:
                        // Once this is set, the title bar button opens the map instead of fetching
                        // again.
                        allStoreList = allStore.getData();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        // Retries with the same coordinates. allStoreList stays null until a reply
                        // with status 200 arrives.
                        getAllStore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject obj) {
                // allStoreList stays null; the title bar's right button asks for it again.
            }
        });
    }


    /**
     * 服务器获取的数据加载进去**
     */
    private void loadServerData() {
        //获取数据
        for (NearbyStoreBean.DataBean.StoreListBean bean : mData.getStore_list()) {
            mStoreList.add(bean);
        }
        // Page 1 attaches the adapter to lvContent. Later pages only notify it, because the
        // adapter already holds mStoreList.
        if (mData.getPage() == 1) {
            lvContent.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Ending both covers whichever gesture started the request.
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    public class NearStoreAdapter extends BaseQuickAdapter<NearbyStoreBean.DataBean.StoreListBean> {

        public NearStoreAdapter(int layoutResId, List<NearbyStoreBean.DataBean.StoreListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NearbyStoreBean.DataBean.StoreListBean item) {
            helper.setText(R.id.tv_store_name, item.getName());
            helper.setText(R.id.tv_store_address, item.getAddress());
            helper.setText(R.id.tv_store_phone, item.getTel_phone());
            helper.setText(R.id.tv_store_distance, item.getDistance());
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_store_image), item.getImages(), true);
            // Registers the add button as a child click target, so its taps reach the listener set
            // on mAdapter in initListener together with the row position.
            helper.setOnClickListener(R.id.btn_add_shop, new BaseQuickAdapter.OnItemChildClickListener());
        }
    }

    /**
     * 添加门店**
     */
    private void addStore(final String store_id) {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("store_id", store_id);
        mHttpClienter.post(AddShopActivity.this, ApiUrls.addStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The status is read straight from the JSON, not through a bean. A body
                    // without an integer status field throws JSONException, which is only printed.
                    switch (response.getInt("status")) {
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("添加成功");
                            // RESULT_OK tells the activity that started this one that a store was
                            // added.
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            // The loading dialog stays up across the retry, and whichever reply
                            // ends the exchange closes it.
                            addStore(store_id);
                            break;
                        case 9999:
                            DialogUtils.dismissLoading();
                            // Status 9999 carries a readable reason in the message field, which is
                            // shown as it is.
                            ToastUtils.showToast(response.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Closes the dialog opened at the button tap; no toast is shown.
                DialogUtils.dismissLoading();
            }
        });
    }
}
