/*
 * Shows a paged two-column grid of the products in one category, with pull-to-refresh, load-more,
 * a search entry, taps that open product details, and a back-to-top image driven by scrolling. The
 * category id arrives as an intent extra and is sent with every page request. getDataFromServer
 * posts the request, and on status 200 stores the page in mData and hands it to loadServerData,
 * which appends the items to mDataList, the list the adapter renders. mData also serves as the
 * paging cursor for load-more and shows whether a first page has arrived.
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
import com.example.bean.ProductListBean;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.product_detail.ProductInformationActivity;
import com.example.search.SearchProductActivity;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.view.GridSpacingItemDecoration;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;

/**
 * 列表主界面
 */
public class ProductListActivity extends BaseSecondActivity {

    /**
     * Backing list shared with mAdapter, which reads it directly, so every add or clear here must
     * be followed by setAdapter or notifyDataSetChanged before it reaches the screen.
     */
    private ArrayList<ProductListBean.DataBean.ProductDataBean> mDataList = new ArrayList<>();
    private ProductListAdapter mAdapter;
    private String mCategoryId;
    /**
     * Data of the most recently loaded page, holding pageNum and totalPage; it stays null until
     * the first successful response.
     */
    private ProductListBean.DataBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the refresh here makes the layout call the onRefresh listener set in
        // initListener, which loads page 1, so no separate first request is made.
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__product_list, null);
    }

    @Override
    public void initData() {
        //获取分类的id
        Intent intent = getIntent();
        // Sent unchanged as the category_id request parameter on every page request.
        mCategoryId = intent.getStringExtra("category_id");
        //设置item的间距
        lvContent.addItemDecoration(new GridSpacingItemDecoration(2, 5, false));
        // The adapter is created here but attached to the grid only when page 1 arrives in
        // loadServerData; initListener registers its click listener, so this must run before
        // initListener.
        mAdapter = new ProductListAdapter(R.layout.item__hotpart, mDataList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing before requesting page 1 keeps old and new pages from being joined
                // together, since loadServerData only appends.
                if (mDataList.size() > 0) {
                    mDataList.clear();//删除之前的元素
                    mAdapter.notifyDataSetChanged();
                }
                getDataFromServer(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) { //上拉加载
                // pageNum arrives as a string and totalPage as a number. For example, pageNum "3"
                // with totalPage 5 requests page 4, while pageNum "5" shows the toast. Before the
                // first page has loaded, mData is null and the load-more just ends.
                if (mData == null) {
                    mdContainer.finishRefreshLoadMore();
                    return;
                }
                if (Integer.parseInt(mData.getPageNum()) != mData.getTotalPage()) {
                    int nowPage = Integer.parseInt(mData.getPageNum()) + 1;
                    getDataFromServer(nowPage);
                } else {
                    ToastUtils.showToast("亲，没有更多商品了");
                    mdContainer.finishRefreshLoadMore();
                }
            }
        });
        //点击事件
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mIntent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                // position indexes mDataList, the same list the adapter renders, so the tapped
                // item's product_id is the one sent to the detail screen.
                String mProductId = mDataList.get(position).getProduct_id();
                mIntent.putExtra("product_id", mProductId);//传id
                startActivity(mIntent);
            }
        });

        //设置回到顶部效果
        lvContent.setOnScrollListener(new OnRecScrollListener(6) {

            @Override
            public void onTop() {
                // The visibility checks mean repeated scroll callbacks only change the image when
                // it is in the opposite state.
                if (ivTop.getVisibility() == View.VISIBLE) {
                    ivTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onButtom() {
                //显示回到顶部的图片
                if (ivTop.getVisibility() == View.INVISIBLE) {
                    ivTop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //搜索点击事件
    @Event(value = {R.id.ll_to_search})
    private void searchProductClick(View view) {
        // The type extra tells SearchProductActivity that this screen was the origin, and is_part
        // is sent as false.
        mIntent = new Intent(this, SearchProductActivity.class);
        //传type到下一个页面，用来判断是从哪个页面跳转过去的
        mIntent.putExtra("type", "product_list");
        mIntent.putExtra("is_part", false);
        startActivity(mIntent);
    }

    @Override
    public void getDataFromServer(final int pageNum) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("category_id", mCategoryId);
        requestParams.put("pageNum", pageNum);
        // The current token is appended to the URL on each call, so a retry after getNetToken
        // builds a new URL with whatever token is stored at that moment.
        mHttpClienter.post(ApiUrls.productByClassifyUrl + MyApplication.getToken(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The whole JSON body is parsed into ProductListBean, and the status field, not
                // the HTTP code, selects the branch below.
                ProductListBean mBean = mGsonFormater.fromJson(response.toString(), ProductListBean.class);
                switch (mBean.getStatus()) {
                    case 200:
                        mData = mBean.getData();
                        //加载数据
                        loadServerData();
                        break;
                    // After requesting a new token, retry. With nothing loaded yet, retry page 1.
                    // Otherwise retry the page that was asked for.
                    case 4001://token过期
                        MyApplication.getNetToken();
                        if (mData == null) {//第一次没数据的情况
                            getDataFromServer(1);
                        } else {
                            // pageNum is a final parameter, which lets this anonymous handler read
                            // it when the response arrives later.
                            int nowPager = pageNum;
                            getDataFromServer(nowPager);
                        }
                        break;
                    default:
                        ToastUtils.showToast("加载失败，请稍后重试");
                        // Both spinners are stopped because this handler does not know whether a
                        // refresh or a load-more started the request.
                        mdContainer.finishRefresh();
                        mdContainer.finishRefreshLoadMore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Any failure ends the pending refresh or load-more so the user can try again.
                ToastUtils.showToast("加载失败，请稍后重试");
                mdContainer.finishRefresh();
                mdContainer.finishRefreshLoadMore();
            }
        });
    }

    //加载服务器数据
    private void loadServerData() {
        //1、将数据保存到集合中
        for (ProductListBean.DataBean.ProductDataBean bean : mData.getProductData()) {
            // Items are appended in server order, so if page 1 brought 10 items, the items of page
            // 2 start at position 10.
            mDataList.add(bean);
        }
        //2、设置显示
        if (Integer.parseInt(mData.getPageNum()) == 1) {
            //第一次显示在list中
            lvContent.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Both finish calls are made because either gesture may have triggered this load.
        mdContainer.finishRefresh();
        mdContainer.finishRefreshLoadMore();
    }

    /**
     * 自定义的adapter
     */
    private class ProductListAdapter extends BaseQuickAdapter<ProductListBean.DataBean.ProductDataBean> {

        public ProductListAdapter(int layoutResId, List<ProductListBean.DataBean.ProductDataBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one product to the item__hotpart layout, which also has a checkbox that this
         * screen hides.
         */
        @Override
        protected void convert(BaseViewHolder helper, ProductListBean.DataBean.ProductDataBean item) {
            //设置名称
            helper.setText(R.id.tv_name, item.getProduct_name());
            //设置图片
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_preview), item.getOriginal_img(), false);
            //设置价格
            String price = item.getPrice();
            // parseDouble serves only as a test: "12.5" is shown as "12.5元", while a price text
            // that is not a number is shown as it is.
            try {
                //价格是数字时才加单位
                Double.parseDouble(price);
                helper.setText(R.id.tv_price, price + "元");
            } catch (NumberFormatException e) {//该商品没有单价
                helper.setText(R.id.tv_price, price);
            }
            //取消cbSelect的显示
            helper.getView(R.id.cb_select).setVisibility(View.GONE);
        }

    }
}
