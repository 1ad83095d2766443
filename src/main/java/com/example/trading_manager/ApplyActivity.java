/*
 * Lets the user pick an after-sale type and forwards the order to the application form. Each of
 * the three click handlers passes order_sn and order_product_id from this page's own intent, plus
 * a type label and a type_value of 1, 2 or 3, to WriteApplyActivity for a result. A RESULT_OK from
 * that form is passed back as this page's result, and the page closes.
 */
package com.example.trading_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;

import org.xutils.view.annotation.Event;

/*
    选择售后类型：退货、换货、维修
*/
public class ApplyActivity extends BaseSecondActivity {
    private String mOrderSn;
    private String mOrderProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //页面渲染加载
    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__apply_after, null);
    }

    //title标题
    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
    //填写申请页面的请求码
    private final int REQUEST_APPLY_CODE = 1001;

    @Override
    public void initData() {
        // getStringExtra yields null when an extra is absent, and that value is forwarded
        // unchanged to the form.
        mOrderSn = getIntent().getStringExtra("order_sn");
        mOrderProductId = getIntent().getStringExtra("order_product_id");
    }

    //退货
    @Event(R.id.rl_exchange)
    private void afterReturnClick(View view) {
        // Bound through the xUtils @Event to rl_exchange; it sends the label "退货" with type_value
        // 1.
        mIntent = new Intent(getApplicationContext(), WriteApplyActivity.class);
        mIntent.putExtra("order_sn", mOrderSn);
        mIntent.putExtra("order_product_id", mOrderProductId);
        mIntent.putExtra("type", "退货");
        mIntent.putExtra("type_value", 1);
        startActivityForResult(mIntent, REQUEST_APPLY_CODE);
    }

    //换货
    @Event(R.id.rl_change)
    private void applyReturnClick(View view) {
        // Bound to rl_change; it sends "换货" with type_value 2.
        mIntent = new Intent(getApplicationContext(), WriteApplyActivity.class);
        mIntent.putExtra("order_sn", mOrderSn);
        mIntent.putExtra("order_product_id", mOrderProductId);
        mIntent.putExtra("type", "换货");
        mIntent.putExtra("type_value", 2);
        startActivityForResult(mIntent, REQUEST_APPLY_CODE);
    }

    //维修
    @Event(R.id.rl_maintain)
    private void applyMaintainClick(View view) {
        // Bound to rl_maintain; it sends "维修" with type_value 3.
        mIntent = new Intent(getApplicationContext(), WriteApplyActivity.class);
        mIntent.putExtra("order_sn", mOrderSn);
        mIntent.putExtra("order_product_id", mOrderProductId);
        mIntent.putExtra("type", "维修");
        mIntent.putExtra("type_value", 3);
        startActivityForResult(mIntent, REQUEST_APPLY_CODE);
    }

    //申请提交成功后关闭页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode请求码
        switch (requestCode) {
            case REQUEST_APPLY_CODE:
                if (resultCode == RESULT_OK) {
                    // Passing RESULT_OK on lets the page that opened this one react to the
                    // submitted application too.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
