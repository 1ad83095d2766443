/*
 * Shows the user's available balance and coupon count, loaded in onCreate from the account
 * endpoint. Tapping the coupon or balance row opens the matching screen. The balance from a 200
 * response is kept in mAvailableAccount and passed on to the balance screen. A 4001 reply
 * refreshes the token and repeats the request, while a network failure is retried once.
 */
package com.example.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AccountBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：我的钱包
 */

public class MyWalletActivity extends BaseSecondActivity {
    @ViewInject(R.id.tv_balance) private TextView tvBalance;
    @ViewInject(R.id.tv_coupon_sum) private TextView tvCouponSum;
    /**
     * Null until a 200 response arrives, so tapping the balance row earlier passes a null balance
     * extra.
     */
    private String mAvailableAccount;
    /**
     * Set on the first network failure and never reset, so at most one failure retry happens for
     * the life of the activity. The 4001 token retries do not use this flag.
     */
    private boolean mRetried;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromServer();
    }

    @Override public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__my_wallet, null);
    }

    @Override public void initData() {

    }

    @Override public void initTitleBar() {
        tbTitle.initListener(this);
    }

    /**
     * Bound through the xUtils Event annotation; passes coupon_type "mine" to the coupon screen.
     */
    @Event(R.id.rl_coupon) private void coiponClick(View view) {
        mIntent = new Intent(getApplicationContext(), CouponActivity.class);
        mIntent.putExtra("coupon_type", "mine");
        startActivity(mIntent);
    }

    @Event(R.id.rl_balance) private void balanceClick(View view) {
        mIntent = new Intent(getApplicationContext(), AccountBalanceActivity.class);
        mIntent.putExtra("balance", mAvailableAccount);
        startActivity(mIntent);
    }

    @Override public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());

        mHttpClienter.post(ApiUrls.accountUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                AccountBean accountBean = mGsonFormater.fromJson(jsonObject.toString(), AccountBean.class);
                switch (accountBean.getStatus()) {
                    case 200:
                        AccountBean.DataBean dataBean = accountBean.getData();
                        mAvailableAccount = dataBean.getAvailable_account();

                        // Example: an available_account of 12.50 displays as 12.50元.
                        tvBalance.setText(mAvailableAccount + "元");
                        tvCouponSum.setText(dataBean.getCoupon_count());
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        // Repeats the request after MyApplication.getNetToken(), so the URL is
                        // rebuilt with whatever getToken() now returns.
                        getDataFromServer();
                        break;
                    default:
                        break;
                }
            }

            @Override public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // On the first failure the flag is set and the request is resent; a second failure
                // does nothing.
                if (!mRetried) {
                    mRetried = true;
                    getDataFromServer();
                }
            }
        });
    }
}
