/*
 * Builds an Alipay order string, signs it with the merchant RSA key and turns the SDK's result
 * text into an EventBus post. getOrderInfo, sign and getSignType produce the pieces of a signed
 * order. mHandler takes a Message whose what is 1 and whose obj is the result text. It runs on the
 * main thread, pulls resultStatus out with getValue and posts the string "pay success" or "pay
 * failure" to subscribers.
 */
package com.example.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import org.greenrobot.eventbus.EventBus;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼接订单信息、签名，并把支付结果转为EventBus消息"pay success"/"pay failure"。
 * 按普通对象使用（new PayDemoActivity()）。
 */
public class PayDemoActivity {

    // 商户PID、收款账号与商户私钥（PKCS8，Base64）由商户提供，项目中没有
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";
    private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

    /**
     * The handler acts only on messages with this what value and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;

    /** what为1时obj是支付宝返回的结果文本；resultStatus为9000表示支付成功 **/
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = getValue((String) msg.obj, "resultStatus");
                // Any other status, or a missing one (getValue returns null), counts as failure;
                // TextUtils.equals accepts the null.
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post("pay success");
                } else {
                    EventBus.getDefault().post("pay failure");
                }
            }
        }
    };

    /** 订单信息 **/
    public String getOrderInfo(String outTradeNo, String body, String price, String notifyUrl) {
        // Each value is wrapped in double quotes and the pairs are joined with &; outTradeNo is
        // used again as the subject, price is passed as the total_fee text as given, and it_b_pay
        // sets a 30 minute limit.
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + outTradeNo + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    /** 用商户私钥对订单信息做RSA签名；私钥不可用时返回空串 **/
    public String sign(String content) {
        try {
            // The key is Base64-decoded PKCS8 bytes; a key that fails to decode or parse throws
            // here and lands in the catch.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature free of line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether key, algorithm or encoding, gives an empty string instead of an
            // exception, so callers get an empty signature.
            return "";
        }
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /** 从"resultStatus={9000};memo={...};result={...}"中取出key对应的值 **/
    private static String getValue(String result, String key) {
        if (result == null) {
            return null;
        }
        // Example: "resultStatus={9000};memo={};result={x}" split on ; gives
        // "resultStatus={9000}", and for key resultStatus the 14-character prefix "resultStatus={"
        // and the closing brace are cut off, leaving "9000".
        for (String part : result.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return null;
    }
}
