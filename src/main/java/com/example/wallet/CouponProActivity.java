/*
 * Lists the products a given coupon can be used on and lets the user open a product or add one
 * unit of it to the cart. The coupon id and description arrive as intent extras in initData.
 * onCreate starts a refresh on the inherited refresh container, and the listener set in
 * initListener clears mDataList and calls getDataFromServer. Each successful response appends rows
 * to mDataList, the list the adapter also displays, and ends the refresh. The cart icon in a row
 * posts that row's product through addToCar.
 */
package com.example.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.administrator.chelezai.ShoppingCartActivity;
import com.example.base.BaseSecondActivity;
import com.example.bean.AddToCartBean;
import com.example.bean.CouponProBean;
import com.example.global.MyApplication;
import com.example.product_detail.ProductInformationActivity;
import com.example.utils.ApiUrls;
import com.example.utils.ImageLoader2;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CouponProActivity extends BaseSecondActivity {
    @ViewInject(R.id.tv_hint) private TextView tvHint;
    /**
     * Backing list shared with mProAdapter, so clearing or appending here changes what the list
     * shows once the adapter is notified or set again.
     */
    private List<CouponProBean.DataBean> mDataList = new ArrayList<>();
    private CouponProAdapter mProAdapter;
    private String mCouponId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the refresh in code so the first load needs no pull gesture; the request itself
        // is made from the refresh listener.
        mdContainer.autoRefresh();
    }

    @Override public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__coupon_pro, null);
    }

    @Override public void initData() {
        mProAdapter = new CouponProAdapter(R.layout.item__coupon_pro, mDataList);
        // A missing extra comes back as null: with coupon_msg "满100减10" the hint reads
        // 以下商品可用“满100减10”, and without it the text null appears inside the quotes.
        mCouponId = getIntent().getStringExtra("coupon_id");
        String msg = getIntent().getStringExtra("coupon_msg");
        tvHint.setText("以下商品可用“" + msg + "”");
    }

    @Override public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override public void action() {
                mIntent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Empties the list and notifies the adapter before requesting, so old rows are
                // neither shown nor duplicated when the response appends the new ones.
                mDataList.clear();
                mProAdapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });
        mProAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override public void onItemClick(View view, int i) {
                // The position indexes mDataList directly because it is the adapter's own row
                // list; the tapped row's product id goes to the product detail page.
                CouponProBean.DataBean dataBean = mDataList.get(i);
                mIntent = new Intent(getApplicationContext(), ProductInformationActivity.class);
                mIntent.putExtra("product_id", dataBean.getProduct_id());
                startActivity(mIntent);
            }
        });

        mProAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the cart icon is handled here; clicks on any other child view of the row
                // are ignored.
                switch (view.getId()) {
                    case R.id.iv_shopping:
                        addToCar(mDataList.get(i));
                        break;
                }
            }
        });
    }

    @Override public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // The coupon id selects the product list on the server, while the token travels in the URL
        // rather than as a parameter.
        params.add("coupon_id", mCouponId);

        mHttpClienter.get(ApiUrls.couponProductListUrl + MyApplication.getToken(),
                params,
                new JsonHttpResponseHandler() {
                    @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        CouponProBean couponProBean = mGsonFormater.fromJson(jsonObject.toString(), CouponProBean.class);
                        switch (couponProBean.getStatus()) {
                            case 200:
                                // Rows are appended, not replaced, so this relies on the refresh
                                // listener having cleared mDataList first.
                                List<CouponProBean.DataBean> data = couponProBean.getData();
                                for (CouponProBean.DataBean d : data) {
                                    mDataList.add(d);
                                }
                                // Setting the adapter after the data arrives also makes the view
                                // bind the new rows.
                                lvContent.setAdapter(mProAdapter);
                                mdContainer.finishRefresh();
                                break;
                            // Status 4001 calls MyApplication.getNetToken() and repeats the
                            // request at once, which reads the token again through getToken(). The
                            // refresh stays open until a later response ends it.
                            case 4001:
                                MyApplication.getNetToken();
                                getDataFromServer();
                                break;
                            default:
                                // Any other status ends the refresh and leaves the list as it was
                                // after clearing.
                                mdContainer.finishRefresh();
                                break;
                        }
                    }

                    @Override public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        // A failed request also ends the refresh, so the indicator does not stay
                        // visible.
                        mdContainer.finishRefresh();
                    }
                });
    }

    /**
     * Adds one unit of the row's product and option as a non-package entry. is_now_buy goes in
     * through put as an int, while the other flags are strings. The row is final so the 4001
     * branch can resend the same item.
     */
    private void addToCar(final CouponProBean.DataBean dataBean) {
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        params.add("product_id", dataBean.getProduct_id());
        params.add("product_option_id", dataBean.getProduct_option_id());
        params.add("number", "1");
        params.add("is_package", "0");
        params.put("is_now_buy", 0);
        mHttpClienter.post(ApiUrls.addCartUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                AddToCartBean addToCartBean = mGsonFormater.fromJson(jsonObject.toString(), AddToCartBean.class);
                switch (addToCartBean.getStatus()) {
                    case 200:
                        // Only status 200 gives feedback; every other status returns silently.
                        ToastUtils.showRightToast("加入购物车");
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        addToCar(dataBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Binds each row's image, name, option value and price text, and routes the cart icon to the
     * item-child listener.
     */
    private class CouponProAdapter extends BaseQuickAdapter<CouponProBean.DataBean> {
        public CouponProAdapter(int layoutResId, List<CouponProBean.DataBean> data) {
            super(layoutResId, data);
        }

        /**
         * Runs for each bound row, and the click listener is attached on every bind, so recycled
         * views keep the cart icon wired.
         */
        @Override protected void convert(BaseViewHolder baseViewHolder, CouponProBean.DataBean dataBean) {
            ImageLoader2.display((ImageView) baseViewHolder.getView(R.id.iv_preview), dataBean.getImage(), false);
            baseViewHolder.setText(R.id.tv_name, dataBean.getProduct_name());
            baseViewHolder.setText(R.id.tv_color, dataBean.getOption_value());
            baseViewHolder.setText(R.id.tv_price, dataBean.getPrice());
            baseViewHolder.setOnClickListener(R.id.iv_shopping, new OnItemChildClickListener());
        }
    }
}
