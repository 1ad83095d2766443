/*
 * Shows the signed-in user's favorited products in a list. The list is loaded once from the server
 * when the screen opens. Tapping a row opens the product detail screen for a result, and a
 * returned position removes that row. Long-pressing a row asks for confirmation, then sends an
 * unfavorite request and removes the row on success. mDataList is the one list that the loader,
 * both removal paths and the adapter work on. The empty view llNo is shown whenever a load or
 * removal leaves that list empty.
 */
package com.example.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.MyFavoriteBean;
import com.example.global.MyApplication;
import com.example.listener.OnRecScrollListener;
import com.example.product_detail.ProductInformationActivity;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
public class MyLikeActivity extends BaseSecondActivity {

    /**
     * Filled in by xUtils view injection from R.id.btn_go, not by findViewById.
     */
    @ViewInject(R.id.btn_go)
    private Button btnGo;

    /**
     * Built in initData over mDataList, but set on lvContent only after the first load returns at
     * least one row.
     */
    private MyLikeAdapter mAdapter;

    /**
     * Rows are appended here by the loader and removed here by both removal paths, always before
     * the adapter is notified.
     */
    private List<MyFavoriteBean.DataBean> mDataList = new ArrayList<>();

    //跳转请求码
    private final int REQUEST_DETAIL_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favorites request starts as soon as the base activity has been created. There is no
        // paging, so this single call fills the whole list.
        getDataFromServer();
    }


    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__my_like, null);
        return view;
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
    public void onMainEvent(String data) {
        // Any String posted on the default EventBus reaches this method while the activity is
        // registered. Only "unNetWork" has an effect here.
        if (data.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData() {
        // initListener dereferences mAdapter, so this method must run before initListener.
        mAdapter = new MyLikeAdapter(R.layout.item__my_like, mDataList);

        mAdapter.openLoadAnimation(3);

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                // The position is sent along so that the detail screen can hand it back through
                // onActivityResult, where it decides which row to remove.
                intent.putExtra("product_id", mDataList.get(position).getProduct_id());
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_DETAIL_CODE);
            }
        });

        mAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // The row's position is captured at long-press time. The product id is only read
                // once the user confirms.
                DialogUtils.showDialog(MyLikeActivity.this, "您确定要删除此商品吗？", null, new MaterialDesignDialog.MateriaOption() {
                    @Override
                    public void action() {
                        final String productId = mDataList.get(position).getProduct_id();

                        doUnLike(productId, position);
                    }
                });

                // Returning true marks the long press as handled.
                return true;
            }
        });

        lvContent.setOnScrollListener(new OnRecScrollListener(8) {
            @Override
            public void onTop() {
                // onTop hides the back-to-top image and onButtom shows it. Each change is made
                // only when the current visibility differs.
                if (ivTop.getVisibility() == View.VISIBLE) {
                    ivTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onButtom() {
                // Only INVISIBLE is switched to VISIBLE, so an ivTop that is GONE stays hidden.
                if (ivTop.getVisibility() == View.INVISIBLE) {
                    ivTop.setVisibility(View.VISIBLE);
                }
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(getApplicationContext(), MainActivity.class);

                startActivity(mIntent);

                // MainActivity is started first, then this screen is finished, so back from
                // MainActivity does not return here.
                finish();
            }
        });
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();

        params.add("user_id", UserInfoHelper.getUserId());

        // The session token goes on the URL, while user_id goes in the POST body.
        mHttpClienter.post(ApiUrls.myFavoriteUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyFavoriteBean myFavoriteBean = mGsonFormater.fromJson(response.toString(), MyFavoriteBean.class);

                // Statuses other than 200 and 4001 change nothing on screen.
                switch (myFavoriteBean.getStatus()) {
                    case 200://查询成功
                        // Rows are appended without clearing the list first. For example, a reply
                        // with 3 items adds 3 rows to whatever the list already holds.
                        for (MyFavoriteBean.DataBean dataBean : myFavoriteBean.getData()) {
                            mDataList.add(dataBean);
                        }
                        if (mDataList.size() != 0) {
                            lvContent.setAdapter(mAdapter);
                        } else {
                            llNo.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4001://token过期
                        // After the token call, the same request is sent again with the token that
                        // MyApplication.getToken() returns at that point.
                        MyApplication.getNetToken();

                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the failure view is shown.
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 取消收藏
     */
    private void doUnLike(final String productId, final int position) {
        // The unfavorite call is a GET. product_id, user_id and action are sent as query
        // parameters.
        RequestParams requestParams = new RequestParams();

        requestParams.put("product_id", productId);

        requestParams.put("user_id", UserInfoHelper.getUserId());

        //ACTION=0/取消删除
        requestParams.put("action", 0);

        // Status 2010 removes the row, 4001 refreshes the token and resends, and a failure shows
        // a short message.
        mHttpClienter.get(ApiUrls.productCollectionUrl + MyApplication.getToken(), requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply without an integer "status" throws JSONException, which is only
                    // printed, and the list stays as it was.
                    switch (response.getInt("status")) {
                        case 2010://收藏取消成功
                            // The row is found again by product id, as earlier removals may have
                            // shifted positions. It is removed from the list before the adapter is
                            // notified, and llNo is made visible once the list is empty.
                            int index = -1;
                            for (int i = 0; i < mDataList.size(); i++) {
                                if (productId.equals(mDataList.get(i).getProduct_id())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                mDataList.remove(index);
                                mAdapter.notifyItemRemoved(index);
                                if (mDataList.size() == 0) {
                                    llNo.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case 4001://token过期
                            MyApplication.getNetToken();

                            // The retry sends the same product id and position. The 2010 branch
                            // ignores position and locates the row by id.
                            doUnLike(productId, position);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // On an HTTP failure the row stays in the list, and only this toast is shown.
                ToastUtils.showToast("取消收藏失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DETAIL_CODE:
                if (resultCode == RESULT_OK) {
                    // -1 is returned when the detail screen sets RESULT_OK without a "position"
                    // extra. In that case nothing is removed.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        // This uses the same removal rule as doUnLike: remove from the list first,
                        // then notify, and show llNo once the list is empty.
                        mDataList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        if (mDataList.size() == 0) {
                            llNo.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Binds one MyFavoriteBean.DataBean to the item__my_like layout: thumbnail, name, option value
     * and price.
     */
    private class MyLikeAdapter extends BaseQuickAdapter<MyFavoriteBean.DataBean> {
        public MyLikeAdapter(int layoutResId, List<MyFavoriteBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MyFavoriteBean.DataBean item) {
            ImageView ivPreview = holder.getView(R.id.iv_preview);

            //显示预览图
            ImageLoader2.display(ivPreview, item.getProduct_thumb(), true);

            holder.setText(R.id.tv_name, item.getProduct_name());

            holder.setText(R.id.tv_value, item.getOption_value());

            String price = item.getShop_price();

            // The parse is only a check. Its result is discarded, and the text shown is always the
            // original string.
            try {
                //将字符串转变成数字
                Double.parseDouble(price);

                //价格可以正常转成double类型
                holder.setText(R.id.tv_price, price + "元");
            } catch (NumberFormatException format) {
                holder.setText(R.id.tv_price, price);
            }

        }
    }

}
