/*
 * Shows one quick-purchase order passed in by the list screen, and lets the user cancel it or open
 * the linked regular order. initData reads the order and its car info from intent extras and fills
 * the text views. initStateData then picks colors, the state icon, cancel visibility and the check
 * button's enabled state by matching the status message text. initImage shows the car photo and
 * adds one tappable thumbnail per certificate image. Cancelling asks for confirmation, posts the
 * order's fast_id, and on success updates this screen in place and sets result 5001 so the list
 * reloads.
 */
package com.example.flash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.FlashOrderBean;
import com.example.gallery.UploadImageActivity;
import com.example.global.MyApplication;
import com.example.order_from.OrderDetailsActivity;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.ScreenUtils;
import com.example.utils.ToastUtils;
import com.example.view.MaterialDesignDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rey.material.widget.Button;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*快速选购订单详情*/
public class FlashOrderDetailActivity extends BaseSecondActivity {

    /**
     * These views are bound by id through xUtils view injection from the layout that initView
     * inflates.
     */
    @ViewInject(R.id.tv_state)
    private TextView tvState;
    @ViewInject(R.id.iv_order_cancel)
    private ImageView ivOrderCancel;
    @ViewInject(R.id.iv_car_image)
    private ImageView ivCarImage;
    @ViewInject(R.id.ll_iamge)
    private LinearLayout llImage;
    @ViewInject(R.id.tv_id)
    private TextView tvId;
    @ViewInject(R.id.tv_car_name)
    private TextView tvCarName;
    @ViewInject(R.id.tv_state_tips)
    private TextView tvStateTips;
    @ViewInject(R.id.tv_message)
    private TextView tvMessage;
    @ViewInject(R.id.tv_address_type)
    private TextView tvAddressType;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.bt_check_order)
    private Button btCheckOrder;
    @ViewInject(R.id.iv_state)
    private ImageView ivState;

    /**
     * Filled from the "fast_data" extra in initData; every other method reads it after that point.
     */
    private FlashOrderBean.DataBean.ListBean mFastData;
    /**
     * Filled from the "car_info" extra, which the list screen takes from the same order's
     * getCar_info.
     */
    private FlashOrderBean.DataBean.ListBean.CarInfoBean mCarInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__flash_order_detail,null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        // Both extras must be present, because a missing one leaves its field null and the calls
        // below then fail.
        mFastData = getIntent().getParcelableExtra("fast_data");
        mCarInfo = getIntent().getParcelableExtra("car_info");
        initStateData();
        initImage();
        tvState.setText(mFastData.getStatus_msg());
        tvStateTips.setText("共找到"+mFastData.getProduct_number()+"件商品");
        tvId.setText(mFastData.getFast_sn());
        tvMessage.setText(mFastData.getMessage());
        // Joins brand, series and type with single spaces, for example "A B C".
        tvCarName.setText(mCarInfo.getBrand_name()+" "+mCarInfo.getSeries_name()+" "+mCarInfo.getType_name());
        tvAddressType.setText(mFastData.getReceive_address_type());
        tvName.setText(mFastData.getConsignee());
        tvPhone.setText(mFastData.getMobile());
    }

    @Event(R.id.iv_order_cancel)
    private void cancelOrderClick(View v){
        // The action runs only when the user confirms; it shows the loading dialog and then sends
        // the cancel request.
        DialogUtils.showDialog(FlashOrderDetailActivity.this, "您确定取消此选购订单吗？", null, new MaterialDesignDialog.MateriaOption() {
            @Override
            public void action() {
                DialogUtils.showLoading(FlashOrderDetailActivity.this);
                cancelOredr();
            }
        });
    }

    @Event(R.id.bt_check_order)
    private void lookOrderClick(View v){
        mIntent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
        // Opens the regular order by its order_sn. initStateData disables this button while the
        // order is still being searched or has been cancelled.
        mIntent.putExtra("order_sn",mFastData.getOrder_sn());
        startActivity(mIntent);
    }

    //处理订单状态
    private void initStateData() {
        String status_msg = mFastData.getStatus_msg();
        // The checks run in order and the first one that matches wins: 正在找货 (searching), then 找货完成
        // (search done), then 订单已付款 (order paid). For example, "正在找货" gives yellow text, a visible
        // cancel icon and a disabled check button. Any message matching none of these, such as 已取消
        // (cancelled), gets the gray cancelled style.
        if (status_msg.contains("正在找货")) {
            tvState.setTextColor(getResources().getColor(R.color.lj_f_yellow));
            ivOrderCancel.setVisibility(View.VISIBLE);
            ivState.setImageResource(R.mipmap.flash_search);
            btCheckOrder.setEnabled(false);
        } else if (status_msg.contains("找货完成")) {
            tvState.setTextColor(getResources().getColor(R.color.lj_f_red));
            ivOrderCancel.setVisibility(View.GONE);
            ivState.setImageResource(R.mipmap.flash_give_our);
            btCheckOrder.setEnabled(true);
        }else if(status_msg.contains("订单已付款")){
            tvState.setTextColor(getResources().getColor(R.color.lj_f_blue));
            ivOrderCancel.setVisibility(View.GONE);
            // A resource id of 0 clears the state icon.
            ivState.setImageResource(0);
            btCheckOrder.setEnabled(true);
        }else {
            tvState.setTextColor(getResources().getColor(R.color.lj_normal_drak));
            ivOrderCancel.setVisibility(View.GONE);
            ivState.setImageResource(R.mipmap.flashbuy_cancel);
            btCheckOrder.setEnabled(false);
        }
    }

    //处理图片
    private void initImage(){
        final List<String> cert_list = mFastData.getCertificate_images();
        ImageLoader2.display(ivCarImage,mCarInfo.getCar_photo(),true);
        ArrayList<String> images = new ArrayList<>();
        images.add(0,null);
        images.add(1,null);
        images.add(2,null);
        for (int i=0;i<cert_list.size();i++){
            ImageView mImage=new ImageView(FlashOrderDetailActivity.this);
            // The URL is copied into a final local so that each thumbnail's click listener opens
            // its own image.
            final String imageUrl=cert_list.get(i);
            mImage.setPadding(20,20,20,30);
            // Each thumbnail is a quarter of the screen width and as tall as its parent. For
            // example, a 1080 px wide screen gives thumbnails 270 px wide, with padding given in
            // pixels.
            mImage.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getApplicationContext())/4,ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader2.display(mImage,imageUrl,true);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FlashOrderDetailActivity.this, UploadImageActivity.class);
                    intent.putExtra("url",imageUrl);
                    startActivity(intent);
                }
            });
            // Thumbnails are added in the order the server listed the certificate images.
            llImage.addView(mImage);
        }
    }

    //处理订单取消
    private void cancelOredr(){
        RequestParams params=new RequestParams();
        // Only fast_id is sent; the token travels in the URL.
        params.put("fast_id",mFastData.getFast_id());
        mHttpClienter.post(FlashOrderDetailActivity.this,ApiUrls.cancelFastBuyUrl+MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply with no "status" throws JSONException, which is handled below with a
                    // failure toast.
                    int status = response.getInt("status");
                    switch (status){
                        case 200:
                            ToastUtils.showToast("取消选购订单成功");
                            // This screen is updated in place instead of being reloaded. The check
                            // button keeps the disabled state it had, since the cancel icon is
                            // only visible in the searching state.
                            tvState.setText("已取消");
                            tvState.setTextColor(getResources().getColor(R.color.lj_normal_drak));
                            ivOrderCancel.setVisibility(View.GONE);
                            ivState.setImageResource(R.mipmap.flashbuy_cancel);
                            // 5001 is the code FlashListActivity's onActivityResult waits for
                            // before reloading page 1.
                            setResult(5001);
                            DialogUtils.dismissLoading();
                            break;
                        // The request is sent again after fetching a new token, and the loading
                        // dialog stays up until a later response closes it.
                        case 4001:
                            MyApplication.getNetToken();
                            cancelOredr();
                            break;
                        // Shows the server's own message text for this status.
                        case 9999:
                            ToastUtils.showToast(response.getString("message"));
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("取消选购订单失败");
                    DialogUtils.dismissLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showToast("取消选购订单失败");
                DialogUtils.dismissLoading();
            }
        });
    }
}
