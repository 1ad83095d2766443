/*
 * Runs checkout for one order, identified by the "order_sn" extra. It first loads the order amount
 * and wallet balance, shows them and enables the pay button. The user picks Alipay or WeChat; the
 * listener keeps those two mutually exclusive. The user may also tick wallet balance, which needs
 * a 6-digit SMS code. Typing the sixth digit calls balancePay, which either settles the whole
 * order or lowers mResidueAmount and continues with Alipay or WeChat for the rest. The final
 * outcome arrives as a String event on EventBus; back or title-left asks for confirmation and
 * finishes with result 5002.
 */
package com.example.order_from;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.administrator.chelezai.R;
import com.example.alipay.PayDemoActivity;
import com.example.base.BaseSecondActivity;
import com.example.bean.OrderPayBean;
import com.example.bean.WeChatPayBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.DialogUtils;
import com.example.utils.PriceFormatter;
import com.example.utils.ApiErrorHandler;
import com.example.view.MaterialDesignDialog;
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
 * 结算中心
 */
public class ClearingCenterActivity extends BaseSecondActivity {

  /**
   * Created with new in initData rather than launched. It is used only to build and sign the
   * Alipay order string and to receive the Alipay result through its mHandler.
   */
  private PayDemoActivity mPayActivity;
  /**
   * Created in initData and used for the install check, app registration and sending the WeChat
   * PayReq.
   */
  private IWXAPI mWxApi;

  @ViewInject(R.id.tv_order_amount)
  private TextView tvOrderAmount;

  @ViewInject(R.id.tv_balance)
  private TextView tvBalance;

  @ViewInject(R.id.tv_hint)
  private TextView tvHint;

  @ViewInject(R.id.tv_verify)
  private TextView tvVerify;

  @ViewInject(R.id.ll_verify)
  private LinearLayout llVerify;

  @ViewInject(R.id.ed_verify)
  private EditText edVerify;

  @ViewInject(R.id.cb_we_chat)//微信支付 按钮
  private CheckBox cbWeChat;

  @ViewInject(R.id.cb_ali)// 支付宝支付 按钮
  private CheckBox cbAli;

  @ViewInject(R.id.cb_balance) // 余额支付 按钮
  private CheckBox cbBalance;

  @ViewInject(R.id.btn_pay)
  private Button btnPay;

  /**
   * Balance as text from the server. It is compared literally with "0.00" after loading and parsed
   * with Double.parseDouble for the balance arithmetic.
   */
  private String mUserBalance;//用户账号余额 balance_number
  /**
   * Original order total kept as text. It is passed to the result screen as balance_number and is
   * the minuend when the remainder is computed after a partial balance payment.
   */
  private String mSumAmount;//总金额 order_amount
  /**
   * Amount still owed. It starts at the order amount, drops after a partial balance payment, and
   * is the amount sent to Alipay and WeChat.
   */
  private double mResidueAmount;//未付金额
  private String mOrderSn;//订单编号
  /**
   * Alipay notify URL from the order info; it goes into the signed Alipay order string and is
   * forwarded to the result screen.
   */
  private String mAlPayNotifyUrl;//支付宝异步回调地址
  private VerifyCodeTimer mTimeCount;//获取验证码计时器

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The loading animation is hidden only when the order info request returns status 200.
    showLoadingAnim();
    getOrderPay();//结算中心 信息
  }

  @Override public View initView() {
    return getLayoutInflater().inflate(R.layout.activity__clearing_center, null);
  }

  //注册订阅者
  @Override protected void registEventBus() {
    EventBus.getDefault().register(this);
  }

  //取消 订阅
  @Override protected void unRegistEventBus() {
    EventBus.getDefault().unregister(this);
  }

  @Override public void initData() {
    // Counts down 60 s in 1 s ticks; each tick rewrites the send-code label.
    mTimeCount = new VerifyCodeTimer(60 * 1000, 1 * 1000);//倒计时60秒
    mPayActivity = new PayDemoActivity();
    mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//微信支付
    mOrderSn = getIntent().getStringExtra("order_sn");//订单编号
  }

  @Override public void initTitleBar() {
    tbTitle.setOnLeftClickListener(new TitleBar.TitleBarClickListener() {
      @Override public void action() {
        cancelOperation(); //提示对话框  再次 支付
      }
    });
  }

  private void cancelOperation() {
    DialogUtils.showDialog(this //
        , "您将取消支付，是否继续", null, "再想想", "残忍离去", true, null,
        new MaterialDesignDialog.MateriaOption() {
          @Override public void action() {
            // Result 5002 tells the caller the user abandoned payment, as opposed to 5001 on every
            // completed path.
            setResult(5002);
            finish();
          }
        });
  }

  @Override public void initListener() {
    //选择 支付类型
    MyOnCheckedChangeListener listener = new MyOnCheckedChangeListener();
    cbAli.setOnCheckedChangeListener(listener);
    cbWeChat.setOnCheckedChangeListener(listener);
    cbBalance.setOnCheckedChangeListener(listener);

    edVerify.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, so balancePay starts as soon as the length reaches exactly 6.
        // Clearing the field after an error reports length 0 and does not retrigger it.
        if (edVerify.getText().length() == 6) {
          //输入满6位验证码 开始余额支付
          DialogUtils.showLoading(ClearingCenterActivity.this);
          balancePay();
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  //立即 支付操作
  @Event(R.id.btn_pay) private void atOncePayClick(View view) {
    //如果选了用余额支付 就一定要做验证
    if (cbBalance.isChecked()) {
      //添加验证码
      String verifyStr = edVerify.getText().toString();
      // These checks only block paying while the code is incomplete; the balance deduction itself
      // starts from the text watcher, not from this button.
      if (TextUtils.isEmpty(verifyStr)) {
        ToastUtils.showToast("亲，请输入验证码");
        edVerify.requestFocus();
        return;
      }
      if (verifyStr.length() < 6) {
        ToastUtils.showToast("亲，请输入6位数的验证码");
        edVerify.requestFocus();
        return;
      }
    }
    //支付宝支付
    if (cbAli.isChecked()) {
      aliPay();
    }
    //微信支付
    else if (cbWeChat.isChecked()) {
      // Both an installed WeChat and payment API support are required before the loading dialog is
      // shown.
      boolean wxAppInstalled = isWxExist();
      if (wxAppInstalled) {
        //发起支付 需 对话加载框
        DialogUtils.showLoading(this);
        //发起微信支付
        postWechatPay();
      } else {
        ToastUtils.showToast("您的手机还没有安装微信噢，请选择其他支付方式");
      }
    } else {
      ToastUtils.showToast("请选择支付方式");
    }
  }

  //是否已经 安装了微信
  private boolean isWxExist() {
    //判断是否有安装微信 且 手机是否支持微信支付
    return mWxApi.isWXAppInstalled() && mWxApi.isWXAppSupportAPI();
  }

  //发送验证码
  @Event(R.id.tv_verify) private void sendVerifyClick(View view) {
    // The countdown starts immediately, before the server answers; the failure handler cancels it.
    getVerifyCode();
    //重新获取验证码
    mTimeCount.start();
  }

  //选择支付宝支付
  @Event(R.id.ll_ali_pay) private void aliPayClick(View view) {
    // Tapping the row toggles the checkbox; the shared listener then unchecks the other channel.
    cbAli.setChecked(!cbAli.isChecked());
  }

  //选择微信支付
  @Event(R.id.ll_wechat_pay) private void weChatPayClick(View view) {
    cbWeChat.setChecked(!cbWeChat.isChecked());
  }

  /**
   * 获取订单信息
   */
  private void getOrderPay() {

    RequestParams params = new RequestParams();
    params.put("order_sn", mOrderSn);
    params.put("user_id", UserInfoHelper.getUserId());

    mHttpClienter.post(ApiUrls.orderPayUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
      @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

        OrderPayBean data = mGsonFormater.fromJson(jsonObject.toString(), OrderPayBean.class);
        // Status 4001 refreshes the token and re-sends the same request. 200 fills the screen.
        // 9999 means the order is already paid, so the result screen opens directly. Any other
        // status leaves the loading animation showing.
        switch (data.getStatus()) {
          //token 过期
          case 4001:
            MyApplication.getNetToken();
            getOrderPay();
            break;

          //获取成功
          case 200:

            //钱包余额
            OrderPayBean.DataEntity datas = data.getData();
            mUserBalance = datas.getUser_balance();
            mSumAmount = datas.getOrder_amount() + "";
            mResidueAmount = datas.getOrder_amount();//未付金额 实时 变化
            mAlPayNotifyUrl = datas.getAlPayNotifyUrl(); //异步回调地址  用于支付宝返回的的 信息用
            //显示信息
            tvOrderAmount.setText(PriceFormatter.formatDecimal(mResidueAmount) + "元");
            tvBalance.setText("可用余额（" + mUserBalance + "元）");
            //余额是否足够
            if (TextUtils.equals(mUserBalance, "0.00")) {
              cbBalance.setVisibility(View.GONE);
              tvHint.setText("你的钱包余额不足，还需支付" + PriceFormatter.formatDecimal(mResidueAmount) + "元");
            }

            // The pay button becomes usable only once amounts are loaded, because later arithmetic
            // parses mUserBalance.
            btnPay.setEnabled(true);
            //隐藏加载 布局
            hideLoadingAnim();
            break;
          //支付成功
          case 9999:
            mIntent = new Intent(getApplicationContext(), PayResultActivity.class);
            mIntent.putExtra("order_sn", mOrderSn);
            mIntent.putExtra("is_success", true);
            mIntent.putExtra("is_order_success", true);
            startActivity(mIntent);
            setResult(5001);//结算成功
            finish();
            break;
        }
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        ToastUtils.showToast("网络异常，请稍后重试");
      }
    });
  }

  //获取验证码
  private void getVerifyCode() {
    RequestParams params = new RequestParams();
    params.put("mobile_phone", UserInfoHelper.getMobilePhone());
    try {
      mHttpClienter.post(ApiUrls.sendVerifyCodeUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
        @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
          try {
            int status = jsonObject.getInt("status");
            switch (status) {
              case 4001:
                MyApplication.getNetToken();
                getVerifyCode();
                break;
              default:
                ApiErrorHandler.showErrorMessage(status);
                break;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
          // Cancelling a CountDownTimer does not call onFinish, so it is invoked by hand to
          // re-enable the send-code label at once.
          mTimeCount.cancel();
          mTimeCount.onFinish();
          ToastUtils.showToast("验证码获取失败，请稍后重试");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 余额支付
   */
  private void balancePay() {

    String verifyStr = edVerify.getText().toString().trim();

    //余额支付
    final RequestParams params = new RequestParams();
    params.put("user_id", UserInfoHelper.getUserId());
    params.put("order_sn", mOrderSn);
    // Deducts no more than is owed or available. For example, balance 30 and owed 50 sends 30,
    // while balance 80 and owed 50 sends 50.
    params.put("balance_number", Math.min(Double.parseDouble(mUserBalance), mResidueAmount));
    params.put("verify_code", verifyStr);
    mHttpClienter.post(ApiUrls.balancePayUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
      @Override public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
        try {
          int status = jsonObject.getInt("status");
          switch (status) {
            //表示余额可以支付全部 跳转到支付结果
            case 1:
              DialogUtils.dismissLoading();
              mIntent = new Intent(getApplicationContext(), PayResultActivity.class);
              mIntent.putExtra("is_success", true);
              mIntent.putExtra("order_sn", mOrderSn);
              mIntent.putExtra("balance_number", mSumAmount);
              startActivity(mIntent);
              setResult(5001);//结算成功
              finish();
              break;
            case 200:
              // Remainder = total − balance. For example, total 50 and balance 30 gives 20. It is
              // formatted and parsed back, so the amount later charged matches the text shown.
              double remainAmount = Double.parseDouble(mSumAmount) - Double.parseDouble(mUserBalance);

              String remainStr = PriceFormatter.formatDecimal(remainAmount);

              //需要另外支付 移除相关
              mResidueAmount = Double.parseDouble(remainStr);
              tvOrderAmount.setText(remainStr + "元");
              tvBalance.setText("0.00元");//余额抵消掉
              //隐藏输入框
              llVerify.setVisibility(View.GONE);
              //禁用余额按钮 有余额支付的过程 要单独显示
              cbBalance.setEnabled(false);
              //余额不够 提示重新支付
              ToastUtils.showLongToast("余额扣除成功，还剩" + remainStr + "元待支付");

              //取消加载框
              DialogUtils.dismissLoading();
              //继续支付宝或微信支付
              if (cbAli.isChecked()) {
                aliPay();
              } else if (cbWeChat.isChecked()) {
                boolean wxAppInstalled = isWxExist();
                //是否存在微信 且支持 微信支付
                if (wxAppInstalled) {
                  //发起支付 需 对话加载框
                  DialogUtils.showLoading(ClearingCenterActivity.this);
                  //发起微信支付
                  postWechatPay();
                } else {
                  ToastUtils.showToast("您的手机还没有安装微信噢，请选择其他支付方式");
                }
              }
              break;
            // Expired token: the token is refreshed and the deduction is retried with the same
            // code still in the field.
            case 4001:
              MyApplication.getNetToken();
              balancePay();
              break;
            default:
              DialogUtils.dismissLoading();
              // Clears the code so the user can type a fresh one; the watcher only fires again at
              // six characters.
              edVerify.setText("");
              ApiErrorHandler.showErrorMessage(status);
              break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast("网络异常，请稍后重试");
      }
    });
  }

  /**
   * 支付宝支付
   */
  private void aliPay() {
    // The amount is the Double's toString, so an owed amount of 20 is passed as "20.0".
    final String info = mPayActivity.getOrderInfo(mOrderSn, " ", mResidueAmount + "", mAlPayNotifyUrl);
    //sign
    String sign = mPayActivity.sign(info);
    try {
      // UTF-8 is a charset every Java platform must support; if encoding failed anyway, the
      // unencoded signature would be used.
      sign = URLEncoder.encode(sign, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    final String payInfo = info + "&sign=\"" + sign + "\"&" + mPayActivity.getSignType();

    // PayTask.pay blocks until Alipay returns, so it runs on a new thread. The raw result goes to
    // the helper's handler as message what=1.
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(ClearingCenterActivity.this);
        String result = alipay.pay(payInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        mPayActivity.mHandler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * 微信支付
   */
  private void postWechatPay() {
    RequestParams params = new RequestParams();
    params.put("order_sn", mOrderSn);
    // Sends the current remainder, so after a partial balance payment only the unpaid part is
    // requested.
    params.put("order_amount",mResidueAmount);//需要支付的钱
    mHttpClienter.post(ApiUrls.weChatSignUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        WeChatPayBean data = mGsonFormater.fromJson(response.toString(), WeChatPayBean.class);
        switch (data.getStatus()) {
          case 4001://过期
            MyApplication.getNetToken();
            postWechatPay();
            break;
          case 200:
            //取消对话框
            DialogUtils.dismissLoading();
            //支付变量赋值
            WeChatPayBean.DataEntity dataDto = data.getData();
            PayReq req = new PayReq();
            req.appId = dataDto.getAppid();
            req.partnerId = dataDto.getPartnerid();
            req.prepayId = dataDto.getPrepayid();
            req.nonceStr = dataDto.getNoncestr();
            req.timeStamp = dataDto.getTimeStamp();
            req.packageValue = dataDto.getWpackage();
            req.sign = dataDto.getSign();

            // The app is registered with WeChat right before each send, so sendReq always follows
            // registration.
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");// 将该app注册到微信
            //发起 微信支付请求
            mWxApi.sendReq(req);
            break;
          default:
            DialogUtils.dismissLoading();
            ToastUtils.showToast("获取支付信息失败，请重试");
            break;
        }
      }

      @Override public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        DialogUtils.dismissLoading();
        ToastUtils.showToast("网络异常，请稍后重试");
      }
    });
  }

  /**
   * 选择了 余额 支付  验证码显示倒计时逻辑
   */
  private class VerifyCodeTimer extends CountDownTimer {
    /**
     * Counts down the send-code cooldown. onTick disables the label and shows the seconds left,
     * e.g. 59000 ms gives "59s". onFinish re-enables it with retry text.
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onFinish() {
      tvVerify.setText("重新获取");
      tvVerify.setEnabled(true);
    }

    @Override public void onTick(long millisUntilFinished) {
      tvVerify.setEnabled(false);
      tvVerify.setText((millisUntilFinished / 1000) + "s\n重新发送");
    }
  }

  /**********
   * 自定义 选中监听器
   **********/
  private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (buttonView.getId()) {
        case R.id.cb_ali:
          // Only Alipay and WeChat exclude each other; balance can be combined with either.
          // Unchecking one channel does not check the other.
          if (cbAli.isChecked()) cbWeChat.setChecked(false);
          break;

        case R.id.cb_we_chat:
          if (cbWeChat.isChecked()) cbAli.setChecked(false);
          break;

        case R.id.cb_balance:
          if (isChecked) {
            //弹入动画
            YoYo.with(Techniques.BounceInLeft).duration(700).playOn(llVerify);
            llVerify.setVisibility(View.VISIBLE);
            //如果余额数小于 需支付数字 显示还需支付
            double v = Double.parseDouble(mUserBalance) - mResidueAmount;
            if (v < 0) {
              tvHint.setText("提示：您的钱包余额不足，还需支付" + PriceFormatter.formatDecimal(-v) + "元");
            }
          } else {
            llVerify.setVisibility(View.GONE);
            tvHint.setText("提示：钱包有可用余额，可选用钱包支付");
          }
          break;
      }
    }
  }

  //返回键处理
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean b;
    // Consuming the back key by returning true routes it through the same confirmation dialog as
    // the title bar.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      cancelOperation();
      b = true;
    } else {
      b = super.onKeyDown(keyCode, event);
    }
    return b;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayResult(String payMessage) {
    mIntent = new Intent(getApplicationContext(), PayResultActivity.class);
    mIntent.putExtra("order_sn", mOrderSn);
    mIntent.putExtra("balance_number", mSumAmount);
    mIntent.putExtra("alpay_notify_url", mAlPayNotifyUrl);
    // Only the exact strings "pay success" and "pay failure" are acted on; any other event leaves
    // the screen open. On failure the unpaid remainder is passed along as residue_number.
    if (TextUtils.equals("pay success", payMessage)) {
      //支付成功
      mIntent.putExtra("is_success", true);
      startActivity(mIntent);
      setResult(5001);
      finish();
    } else if (TextUtils.equals("pay failure", payMessage)) {
      //支付失败
      mIntent.putExtra("is_success", false);
      mIntent.putExtra("residue_number", mResidueAmount + "");
      startActivity(mIntent);
      setResult(5001);
      finish();
    }
  }
}
