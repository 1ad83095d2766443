/*
 * Shows the outcome of an order submission or payment, choosing one of three panels from the
 * launching Intent's extras, and lets the user retry a failed payment through Alipay or WeChat.
 * initData reads the order number, amounts and notify URL into fields. The later pay calls and the
 * relaunch in onPayResult reuse those fields. A retry through continuePayClick either signs an
 * Alipay request and sends it on a background thread, or fetches WeChat signing data from the
 * server and hands it to the WeChat API. When a "pay success" or "pay failure" String arrives over
 * EventBus, the screen starts a fresh copy of itself with new extras and finishes, so the panel
 * shows the new result.
 */
package com.example.order_from;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.alipay.PayDemoActivity;
import com.example.base.BaseSecondActivity;
import com.example.bean.WeChatPayBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ToastUtils;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 购物支付结果
 */

public class PayResultActivity extends BaseSecondActivity {

    @ViewInject(R.id.cb_we_chat)
    private CheckBox cbWeChat;//微信支付
    @ViewInject(R.id.cb_ali)
    private CheckBox cbAli;//支付宝支付
    @ViewInject(R.id.ll_success)
    private LinearLayout llSuccess;
    @ViewInject(R.id.ll_order_success)
    private LinearLayout llOrderSuccess;
    @ViewInject(R.id.ll_pay_failure)//支付失败面板（ll_failure 是基类的重试布局）
    private LinearLayout llFailure;
    @ViewInject(R.id.tv_order)
    private TextView tvOrder;//订单号码
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;//价格
    @ViewInject(R.id.tv_commit_order)
    private TextView tvCommitOrder;//提交成功的订单
    @ViewInject(R.id.tv_slot)
    private TextView tvSlot;//报价时间段
    @ViewInject(R.id.tv_out)
    private TextView tvOut;//报价到期时间

    /**
     * Order number from the "order_sn" extra; it is sent in every server request, passed to Alipay
     * with an "LJ" prefix, and forwarded on relaunch and to the order details screen.
     */
    private String mOrderSn;
    private IWXAPI mWxApi;
    /**
     * True when the screen reports success; it also decides whether the order details screen is
     * opened in buy mode.
     */
    private boolean mSuccess;
    /**
     * Amount shown on the payment-success panel; it is carried unchanged across relaunches by
     * onPayResult.
     */
    private String mBalanceNumber;
    /**
     * Amount still to pay; it is read only in the failure branch of initData, so it stays null on
     * success screens. It is the amount sent to both payment routes.
     */
    private String mResidueNumber;
    private String mAlpayNotifyUrl;
    /**
     * Used only as a helper to build and sign Alipay orders and to receive the Alipay result
     * through its handler; it is created with new rather than started as an activity.
     */
    private PayDemoActivity mPayDemoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__pay_result, null);
    }

    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        //左边点击事件
        tbTitle.setOnLeftClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                // The title bar's left button, tv_go_back and the hardware back key all go to
                // MainActivity and finish this screen, so it does not stay on the back stack.
                mIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mPayDemoActivity = new PayDemoActivity();
        // The same app id is registered again with mWxApi right before each WeChat request in
        // postWechatPay.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mSuccess = getIntent().getBooleanExtra("is_success", false);
        boolean is_order_success = getIntent().getBooleanExtra("is_order_success", false);
        mOrderSn = getIntent().getStringExtra("order_sn");
        mBalanceNumber = getIntent().getStringExtra("balance_number");
        mAlpayNotifyUrl = getIntent().getStringExtra("alpay_notify_url");
        // The panel is chosen as follows: is_success with is_order_success shows the
        // order-submitted panel with quote times; is_success alone shows the payment panel with
        // the amount; anything else shows the failure panel with the retry controls.
        if (mSuccess) {
            //提交订单成功，没去支付
            if (is_order_success) {
                // Both requests are asynchronous; tvOut and tvSlot stay hidden unless the server
                // returns non-empty data.
                getBaojiaOut();
                getBaojiaSlot();
                llOrderSuccess.setVisibility(View.VISIBLE);
                tvCommitOrder.setText(mOrderSn);
            } else {
                llSuccess.setVisibility(View.VISIBLE);
                // For example, a balance_number of "99.00" is shown as "99.00元".
                tvPrice.setText(mBalanceNumber + "元");
                tvOrder.setText(mOrderSn);
            }
        } else {
            llFailure.setVisibility(View.VISIBLE);
            mResidueNumber = getIntent().getStringExtra("residue_number");
        }
    }

    @Override
    public void initListener() {
        // One listener serves both checkboxes, which keeps them mutually exclusive.
        MyOnCheckedChangeListener listener = new MyOnCheckedChangeListener();
        cbAli.setOnCheckedChangeListener(listener);
        cbWeChat.setOnCheckedChangeListener(listener);
    }

    /**
     * 查看订单详情
     */
    @Event(R.id.tv_look_order)
    private void lookOrderClick(View view) {
        mIntent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
        mIntent.putExtra("order_sn", mOrderSn);
        //去支付
        if (!mSuccess) {
            mIntent.putExtra("is_buy", true);
        }
        startActivity(mIntent);
    }

    /**
     * 查看订单详情
     */
    @Event(R.id.tv_look_order2)
    private void lookOrderClick2(View view) {
        // All three detail buttons share lookOrderClick, so they pass the same extras.
        lookOrderClick(view);
    }

    /**
     * 查看订单详情
     */
    @Event(R.id.tv_look_order3)
    private void lookOrderClick3(View view) {
        lookOrderClick(view);
    }

    /**
     * 返回
     */
    @Event(R.id.tv_go_back)
    private void goBackClick(View view) {
        mIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * 返回
     */
    @Event(R.id.tv_go_back2)
    private void goBackClick2(View view) {
        goBackClick(view);
    }

    /**
     * 继续支付
     */
    @Event(R.id.btn_continue_pay)
    private void continuePayClick(View view) {
        // Because the checkbox listener unchecks the other box, at most one payment method is
        // selected at a time.
        if (cbAli.isChecked()) {
            aliPay();
        } else if (cbWeChat.isChecked()) {
            boolean isExist = isWxExist();
            if (isExist) {
                // Every branch of postWechatPay dismisses this loading dialog except the 4001
                // retry, which keeps it showing for the repeated request.
                DialogUtils.showLoading(this);
                postWechatPay();
            } else {
                ToastUtils.showToast("您的手机还没有安装微信噢，请选择其他支付方式");
            }
        } else {
            ToastUtils.showToast("请选择支付方式");
        }
    }

    /**
     * 支付宝支付
     */
    @Event(R.id.ll_ali_pay)
    private void aliPayClick(View view) {
        // Tapping the whole row toggles its checkbox, which also fires the mutual-exclusion
        // listener.
        cbAli.setChecked(!cbAli.isChecked());
    }

    /**
     * 微信支付
     */
    @Event(R.id.ll_we_chat_pay)
    private void weChatPayClick(View view) {
        cbWeChat.setChecked(!cbWeChat.isChecked());
    }

    /**
     * 获取报价到期时间
     */
    private void getBaojiaOut() {
        RequestParams params = new RequestParams();
        params.put("order_sn", mOrderSn);
        mHttpClienter.post(ApiUrls.baojiaTimeOutUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status 200 shows the returned text; 4001 fetches a new token and repeats the
                    // request; other statuses and network failures are ignored silently.
                    switch (response.getInt("status")) {
                        case 200:
                            String data = response.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                tvOut.setVisibility(View.VISIBLE);
                                tvOut.setText(data);
                            }
                            break;
                        case 4001:
                            // The request is re-sent straight away, and the repeated call reads
                            // MyApplication.getToken() again when it builds its URL.
                            MyApplication.getNetToken();
                            getBaojiaOut();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            }
        });
    }

    /**
     * 获取报价范围
     */
    private void getBaojiaSlot() {
        // This request sends no parameters, only the token in the URL.
        mHttpClienter.post(ApiUrls.baojiaTimeSlotUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            String data = response.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                tvSlot.setVisibility(View.VISIBLE);
                                tvSlot.setText(data);
                            }
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            getBaojiaSlot();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        // For example, order "123" is sent to Alipay as "LJ123", together with the remaining
        // amount and the notify URL.
        final String orderInfo = mPayDemoActivity.getOrderInfo("LJ" + mOrderSn, " ", mResidueNumber, mAlpayNotifyUrl);
        String sign = mPayDemoActivity.sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + mPayDemoActivity.getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result is
        // posted as a Message with what 1 to the helper's handler, not to this activity.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayResultActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mPayDemoActivity.mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付获取支付签名
     */
    private void postWechatPay() {
        RequestParams params = new RequestParams();
        params.put("order_sn", mOrderSn);
        params.put("order_amount", mResidueNumber);
        mHttpClienter.post(ApiUrls.weChatSignUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The whole JSON response is parsed with Gson into WeChatPayBean, and the switch
                // runs on its status.
                WeChatPayBean mWeChatPayBean = mGsonFormater.fromJson(response.toString(), WeChatPayBean.class);
                switch (mWeChatPayBean.getStatus()) {
                    case 200:
                        DialogUtils.dismissLoading();
                        WeChatPayBean.DataEntity data = mWeChatPayBean.getData();
                        // Each server-supplied signing field is copied into the PayReq that the
                        // WeChat client expects.
                        PayReq total = new PayReq();
                        total.appId = data.getAppid();
                        total.partnerId = data.getPartnerid();
                        total.prepayId = data.getPrepayid();
                        total.nonceStr = data.getNoncestr();
                        total.timeStamp = data.getTimeStamp();
                        total.packageValue = data.getWpackage();
                        total.sign = data.getSign();
                        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                        // sendReq hands the request to the WeChat client; the payment outcome is
                        // not returned in this method.
                        mWxApi.sendReq(total);
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        postWechatPay();
                        break;
                    default:
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast("获取支付信息失败，请重试");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("获取支付信息失败，请重试");
            }
        });
    }

    /**
     * 支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(String result) {
        // EventBus delivers every posted String to this method, so any String other than the two
        // result strings is ignored.
        if (result.equals("pay success") || result.equals("pay failure")) {
            mIntent = new Intent(getApplicationContext(), PayResultActivity.class);
            mIntent.putExtra("order_sn", mOrderSn);
            mIntent.putExtra("balance_number", mBalanceNumber);
            mIntent.putExtra("alpay_notify_url", mAlpayNotifyUrl);
            // After a success the relaunch has no is_order_success extra, so it shows the payment
            // panel. After a failure the remaining amount is passed on so another retry is
            // possible.
            if (TextUtils.equals("pay success", result)) {
                mIntent.putExtra("is_success", true);
            } else if (TextUtils.equals("pay failure", result)) {
                mIntent.putExtra("is_success", false);
                mIntent.putExtra("residue_number", "" + mResidueNumber);
            }
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * 判断是否有微信客户端
     */
    private boolean isWxExist() {
        // WeChat is treated as usable only when the client is installed and also supports the API.
        if (mWxApi.isWXAppInstalled() && mWxApi.isWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            case KeyEvent.KEYCODE_BACK://返回按键
                mIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mIntent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 选择监听
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_we_chat://微信支付
                    // Calling setChecked(false) on the other box runs this listener again, but
                    // because that box is now unchecked, nothing further changes.
                    if (cbWeChat.isChecked()) {
                        cbAli.setChecked(false);
                    }
                    break;
                case R.id.cb_ali://支付宝支付
                    if (cbAli.isChecked()) {
                        cbWeChat.setChecked(false);
                    }
                    break;
            }
        }
    }

}
