/*
 * Lists coupons in one of three modes chosen by the intent's coupon_type extra. "mine" fetches the
 * user's coupons and opens details on a tap. "center" fetches the coupon centre and claims a
 * coupon on a tap. Any other value shows coupons passed in the intent and returns the tapped one
 * as the activity result. Every refresh clears all three lists and calls initNetWork, which routes
 * to the current mode's loader; each loader appends to its own list and attaches the matching
 * adapter to lvContent. mCouponType is set in initTitleBar and read by initNetWork and
 * CouponAdapter, so it must be set before either runs.
 */
package com.example.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BuyPageBean;
import com.example.bean.MyCouponsBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.DialogUtils;
import com.example.view.TitleBar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class CouponActivity extends BaseSecondActivity {

    private CouponAdapter mMineAdapter;
    private CouponAdapter mCenterAdapter;
    private ProductAdapter mProductAdapter;
    /**
     * Mode string from the intent; a missing extra leaves it null, and switching on a null String
     * throws NullPointerException.
     */
    private String mCouponType;
    /**
     * Each list backs one adapter; only the list for the current mode is ever filled.
     */
    private ArrayList<MyCouponsBean.Data> mMineList = new ArrayList<>();
    private List<MyCouponsBean.Data> mCenterList = new ArrayList<>();
    private ArrayList<BuyPageBean.DataBean.UserCouponBean> mProductList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mdContainer.autoRefresh();
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__my_favorable_coupon, null);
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
        if (event.equals("unNetWork")) llFailure.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // Both coupon adapters use the same class with different item layouts; their button text
        // depends on mCouponType, not on the adapter instance.
        mMineAdapter = new CouponAdapter(R.layout.item__mine_coupon, mMineList);
        mCenterAdapter = new CouponAdapter(R.layout.item__center_coupon, mCenterList);
        mProductAdapter = new ProductAdapter(R.layout.item__product_coupon, mProductList);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);

        // The product-picking mode still needs a coupon_type extra, one that is neither "mine" nor
        // "center".
        mCouponType = getIntent().getStringExtra("coupon_type");
        switch (mCouponType) {
            case "mine":
                tbTitle.setTitleText("我的优惠券");
                tbTitle.setRightText("说明");
                // Only "mine" mode gets the right-hand title action, which opens the discount
                // instructions screen.
                tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
                    @Override
                    public void action() {
                        mIntent = new Intent(CouponActivity.this, DiscountInstructionsActivity.class);
                        startActivity(mIntent);
                    }
                });
                break;
            case "center":
                tbTitle.setTitleText("优惠券中心");
                break;
        }
    }

    @Override
    protected void initNetWork() {
        switch (mCouponType) {

            case "mine":
                getMyCoupons();
                break;
            case "center":
                getDataFromServer();
                break;
            default:
                // Product mode makes no request: coupons come from the intent's parcelable
                // "coupon" list, which must be present for the loop to run.
                ArrayList<BuyPageBean.DataBean.UserCouponBean> couponBeanList = getIntent().getParcelableArrayListExtra("coupon");
                for (BuyPageBean.DataBean.UserCouponBean couponBean : couponBeanList) {
                    mProductList.add(couponBean);
                }
                // The title carries the count, so three coupons give a title ending in "(3)"; an
                // empty list shows the empty panel and attaches no adapter.
                if (mProductList.size() != 0) {
                    tbTitle.setTitleText("可用优惠券 (" + mProductList.size() + ")");
                    lvContent.setAdapter(mProductAdapter);
                } else {
                    tbTitle.setTitleText("可用优惠券 (0)");
                    llNo.setVisibility(View.VISIBLE);
                }
                // No request is pending in this branch, so the refresh indicator is ended at once.
                mdContainer.finishRefresh();
                break;
        }
    }

    @Override
    public void initListener() {
        mdContainer.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // All three lists are cleared because the mode's list is refilled from scratch. In
                // product mode the intent's coupons are re-added each refresh without piling up
                // duplicates.
                mMineList.clear();
                mCenterList.clear();
                mProductList.clear();
                // Before the first successful load no adapter is attached, so there is nothing to
                // notify.
                if (lvContent.getAdapter() != null) lvContent.getAdapter().notifyDataSetChanged();
               initNetWork();
            }
        });

        mCenterAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                MyCouponsBean.Data data = mCenterList.get(i);
                String couponId = data.getCoupon_id();
                // Status 1 marks a claimable coupon: a loading dialog is shown and the claim
                // request sent. Any other status opens the coupon detail with its id and
                // description.
                if (data.getStatus() == 1) {
                    DialogUtils.showLoading(CouponActivity.this);
                    getCoupon(data.getCoupon_id(), i);
                }else {
                    mIntent = new Intent(getApplicationContext(), CouponProActivity.class);
                    mIntent.putExtra("coupon_id", couponId);
                    mIntent.putExtra("coupon_msg",data.getState());
                    startActivity(mIntent);
                }
            }
        });

        mMineAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // In "mine" mode a tap always opens the coupon detail, whatever the coupon's
                // status.
                MyCouponsBean.Data data = mMineList.get(i);
                String couponId = data.getCoupon_id();
                mIntent = new Intent(getApplicationContext(), CouponProActivity.class);
                mIntent.putExtra("coupon_id", couponId);
                mIntent.putExtra("coupon_msg",data.getState());
                startActivity(mIntent);
            }
        });

        mProductAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The picked coupon goes back to the caller through setResult under the keys
                // coupon_id and copuon_price, and this screen closes.
                BuyPageBean.DataBean.UserCouponBean userCoupon = mProductList.get(i);
                Intent intent = new Intent();
                intent.putExtra("coupon_id", userCoupon.getCoupon_id());
                intent.putExtra("copuon_price", userCoupon.getDiscount());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 获取服务器数据
     */
    @Override
    public void getDataFromServer() {

        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        mHttpClienter.get(ApiUrls.couponCentreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                MyCouponsBean bean = mGsonFormater.fromJson(response.toString(), MyCouponsBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        // Centre coupons are appended after whatever the list already holds;
                        // refresh is what empties it.
                        for (MyCouponsBean.Data data : bean.getData()) {
                            mCenterList.add(data);
                        }
                        // A non-empty result attaches the centre adapter and hides the loading
                        // animation; an empty one shows the empty panel instead.
                        if (mCenterList.size() != 0) {
                            llNo.setVisibility(View.GONE);
                            lvContent.setAdapter(mCenterAdapter);
                            hideLoadingAnim();
                        }else llNo.setVisibility(View.VISIBLE);
                        mdContainer.finishRefresh();
                        break;
                    // Status 4001 refreshes the token and requests the centre list again.
                    case 4001://token失效，重新获取
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                    // Status 9999 only shows an "already claimed" toast.
                    case 9999://领取过
                        ToastUtils.showToast("已经领取过该优惠券");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure ends the refresh; the user can pull to retry.
                mdContainer.finishRefresh();
            }
        });
    }

    /**
     * 获取我的优惠券信息
     */
    private void getMyCoupons() {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("type", 1);
        mHttpClienter.get(ApiUrls.myCouponsUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                MyCouponsBean myCouponsBean = mGsonFormater.fromJson(response.toString(), MyCouponsBean.class);
                switch (myCouponsBean.getStatus()) {
                    case 200:
                        // The user's coupons are appended to mMineList, then the mine adapter is
                        // attached only if the list is non-empty.
                        for (MyCouponsBean.Data data : myCouponsBean.getData()) {
                            mMineList.add(data);
                        }
                        if (mMineList.size() != 0) {
                            llNo.setVisibility(View.GONE);
                            lvContent.setAdapter(mMineAdapter);
                        } else llNo.setVisibility(View.VISIBLE);
                        mdContainer.finishRefresh();
                        break;
                    // Status 4001 refreshes the token and repeats the same request.
                    case 4001://token失效，重新获得
                        MyApplication.getNetToken();
                        getMyCoupons();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mdContainer.finishRefresh();
            }
        });
    }

    private class CouponAdapter extends BaseQuickAdapter<MyCouponsBean.Data> {

        public CouponAdapter(int layoutResId, List<MyCouponsBean.Data> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyCouponsBean.Data item) {
            // In centre mode, status 2 (set after a claim) shows "use now" and other statuses show
            // "claim now". The other modes always show "use now".
            if (mCouponType.equals("center")) {
                if(item.getStatus() == 2) helper.setText(R.id.tv_use, "立即使用");
                else helper.setText(R.id.tv_use, "立即领取");
            }else helper.setText(R.id.tv_use, "立即使用");

            injectData(helper, item);
        }
    }

    private void injectData(BaseViewHolder helper, MyCouponsBean.Data item) {

        String discount = item.getDiscount();
        // Shows the discount up to its first 元, so "10元" becomes "10". The text must contain 元,
        // since indexOf then gives -1 and substring(0, -1) throws.
        helper.setText(R.id.tv_discount, discount.substring(0, discount.indexOf("元")));
        helper.setText(R.id.tv_introduce, item.getState());
        helper.setText(R.id.tv_coupon_type, item.getCoupon_type());
        helper.setText(R.id.tv_valid_time, item.getDate_end());
    }

    private class ProductAdapter extends BaseQuickAdapter<BuyPageBean.DataBean.UserCouponBean> {

        public ProductAdapter(int layoutResId, List<BuyPageBean.DataBean.UserCouponBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyPageBean.DataBean.UserCouponBean item) {

            String discount_amount = item.getDiscount_amount();
            // Keeps the amount before the first dot, so "5.00" becomes "5"; an amount without a
            // dot makes substring throw.
            String discount = discount_amount.substring(0, discount_amount.indexOf("."));
            helper.setText(R.id.tv_discount, discount);
            helper.setText(R.id.tv_coupon_type, item.getName());
            // The intro is built from the name with 使用 turned into 减, plus the whole-number
            // discount. For example, name "满100使用" and discount "5" give "全商城享受满100减5".
            helper.setText(R.id.tv_introduce, "全商城享受" + item.getName().replace("使用", "减").trim() + discount);
            helper.setText(R.id.tv_valid_time, item.getDate_end());
        }
    }

    /**
     * 从服务器拿优惠卷
     */
    private void getCoupon(final String couponId, final int position) {
        // Claims one centre coupon for the user. The list index captured at the tap is used to
        // mark that item claimed.
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        params.add("coupon_id", couponId);
        mHttpClienter.get(ApiUrls.receiveCouponUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only the status field is read, straight from the JSON without Gson.
                    switch (response.getInt("status")) {
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("领取成功");

                            // Setting status 2 and notifying flips the item's button to "use now"
                            // and makes later taps open its details instead of claiming again.
                            mCenterList.get(position).setStatus(2);
                            mCenterAdapter.notifyDataSetChanged();
                            break;
                        case 4001://token失效，重新获得
                            MyApplication.getNetToken();
                            // A 4001 reply refreshes the token and retries the claim while the
                            // loading dialog stays up.
                            getCoupon(couponId, position);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This failure callback takes a String response; it ends the loading dialog instead of
            // repeating the claim.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                DialogUtils.dismissLoading();
            }
        });
    }
}
