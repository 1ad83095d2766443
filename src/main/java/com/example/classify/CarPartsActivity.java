/*
 * Loads a list of part categories from the server and shows them as a two-column grid, where
 * tapping a category opens its product list. onCreate starts an automatic refresh. The refresh
 * listener set in initListener clears the shared list and calls getDataFromServer, which appends
 * the returned categories and then attaches the adapter. The "is_part" string read in initData is
 * posted with every request. The listeners use mAdapter, so initData must have created it before
 * initListener runs.
 */
package com.example.classify;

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
import com.example.bean.CarPartsBean;
import com.example.global.MyApplication;
import com.example.search.SearchProductActivity;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.view.GridSpacingItemDecoration;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

public class CarPartsActivity extends BaseSecondActivity {

    private CarPartsAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and appended to, never
     * replaced, so the adapter always reads its current contents.
     */
    private List<CarPartsBean.DataBean.AllClassifyBean> mClassifyList = new ArrayList<>();
    /**
     * Null if the starting intent carries no "is_part" extra; ClassifyActivity passes "1" here.
     */
    private String mIsPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Triggers the refresh listener set in initListener, which performs the first load as well
        // as later pull-to-refresh loads.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__car_part, null);
        return view;
    }

    @Override
    public void initData() {
        mIsPart = getIntent().getStringExtra("is_part");
        lvContent.addItemDecoration(new GridSpacingItemDecoration(2, 2, false));
        mAdapter = new CarPartsAdapter(R.layout.item__classify, mClassifyList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setTitleText("原车配件");
    }

    @Override
    protected void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing before the reload means a repeated refresh shows only the new response
                // instead of appending duplicates after the old items.
                mClassifyList.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mClassifyList directly, since that list is the adapter's
                // data.
                mIntent = new Intent(getApplicationContext(), ProductListActivity.class);
                mIntent.putExtra("category_id", mClassifyList.get(position).getCategory_id());
                startActivity(mIntent);
            }
        });
    }

    @Event(R.id.iv_search_product)
    private void searchProductClick(View view) {
        // Search is opened with type "car_parts" so it can tell which screen it came from.
        mIntent = new Intent(this, SearchProductActivity.class);
        mIntent.putExtra("type", "car_parts");
        mIntent.putExtra("is_part", false);
        startActivity(mIntent);
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.put("is_part", mIsPart);
        // The token is appended to the URL, and only is_part is sent in the body.
        mHttpClienter.post(ApiUrls.fatherClassifyUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CarPartsBean carPartsBean = mGsonFormater.fromJson(response.toString(), CarPartsBean.class);
                switch (carPartsBean.getStatus()) {
                    case 200:
                        // Items are appended to the list cleared in onRefresh, so after one
                        // refresh the list holds exactly this response's categories.
                        for (CarPartsBean.DataBean.AllClassifyBean allClassifyBean : carPartsBean.getData().getAllClassify()) {
                            mClassifyList.add(allClassifyBean);
                        }
                        // The adapter is set after the list is filled, so the grid reads every
                        // item. The refresh indicator is also stopped for other statuses.
                        lvContent.setAdapter(mAdapter);
                        mdContainer.finishRefresh();
                        break;
                    // The retry runs inside the same refresh cycle, so the indicator keeps
                    // spinning until a later response reaches another branch.
                    case 4001:
                        // fetch a new token and retry
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                    default:
                        mdContainer.finishRefresh();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a network failure the list stays empty because onRefresh already cleared it,
                // and only the indicator is stopped.
                mdContainer.finishRefresh();
            }
        });
    }

    /**
     * Binds each category's name to the text view and loads its image URL into the preview image
     * of the item layout.
     */
    private class CarPartsAdapter extends BaseQuickAdapter<CarPartsBean.DataBean.AllClassifyBean> {

        public CarPartsAdapter(int layoutResId, List<CarPartsBean.DataBean.AllClassifyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CarPartsBean.DataBean.AllClassifyBean item) {
            helper.setText(R.id.tv_classify, item.getName());
            ImageLoader2.display(((ImageView) helper.getView(R.id.iv_preview)), item.getImage(), false);
        }
    }
}
