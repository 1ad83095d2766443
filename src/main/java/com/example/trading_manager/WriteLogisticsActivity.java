/*
 * Collects a return shipment's tracking number, carrier and optional proof photos for an
 * after-sale order and posts them to the server. onCreate loads the carrier list into mDataList
 * and a CompanyAdapter, which the carrier popup shows; picking a carrier sets mShippingId.
 * initData takes the after-sale id from the intent, or, given only an order number, fetches it
 * from the after-sale detail endpoint. Photos from the camera or gallery collect in mBitmapList;
 * on commit they are encoded, joined with commas and sent with the form by postLogistics, which
 * finishes the activity with RESULT_OK on success.
 */
package com.example.trading_manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.adapter.UploadImageAdapter;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AfterOrderTrackingBean;
import com.example.bean.LogisticsCompanyInfoBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PopupUtils;
import com.example.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 填写物流信息
 *
 */

public class WriteLogisticsActivity extends BaseSecondActivity {

    @ViewInject(R.id.et_order)
    private EditText etOrder;

    @ViewInject(R.id.tv_upload)
    private TextView tvUpload;

    @ViewInject(R.id.gv_upload)
    private GridView gvUpload;

    @ViewInject(R.id.tv_company)
    private TextView tvCompany;


    private UploadImageAdapter mUploderAdapter;
    /**
     * The upload grid adapter is built on this same list instance, so appending here and calling
     * notifyDataSetChanged is enough to update the grid.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private View mParentView;
    /**
     * Null until the carrier request returns status 200; CompanyAdapter reads it directly and is
     * only created after it has been set.
     */
    private List<LogisticsCompanyInfoBean.DataBean> mDataList;
    private CompanyAdapter mAdapter;
    /**
     * mShippingId is set only by picking a carrier in the popup and must be non-empty to commit;
     * mAfterSaleId comes from the intent or from getDataFromServer; mOrderSn is only used to look
     * up that id.
     */
    private String mShippingId,mAfterSaleId,mOrderSn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only as the anchor view when the company popup is shown; it must be attached.
        mParentView = getWindow().getDecorView();
        // The carrier list is requested once here; if it has not arrived when the popup opens, the
        // grid gets no adapter and shows nothing.
        getLogisticsCompany();//物流公司信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps still held are recycled here, including those a commit sent.
        if (mBitmapList.size()!=0) {
            for (Bitmap bitmap:mBitmapList) {
                bitmap.recycle();
            }
        }
        MyApplication.setBitmap(null);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__write_logistics, null);
    }

    @Override
    public void initData() {
        // Either extra may be absent; with no after_sale_id but an order_sn, the id is filled in
        // later by getDataFromServer, and until that returns the commit click does nothing.
        mAfterSaleId = getIntent().getStringExtra("after_sale_id");
        mOrderSn = getIntent().getStringExtra("order_sn");
        if (!TextUtils.isEmpty(mOrderSn)) getDataFromServer();
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Event(R.id.tv_company)
    private void chooseCompanyClick(View view){
        // A new popup and content view are inflated on every click, but the same CompanyAdapter is
        // reused, so the carrier list is not fetched again.
        View contentView = getLayoutInflater().inflate(R.layout.popup__company, null);
        TextView tvCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        GridView gvCompany = (GridView) contentView.findViewById(R.id.gv_company);
        if (mAdapter != null) gvCompany.setAdapter(mAdapter);

        final PopupWindow popupWindow = PopupUtils.createPopup(this,contentView);
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //点击物流公司
        gvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items can only be clicked if the grid had an adapter, so mAdapter is non-null
                // whenever this runs.
                LogisticsCompanyInfoBean.DataBean bean = mAdapter.getItem(position);
                mShippingId = bean.getShipping_id();
                tvCompany.setText(bean.getShipping_name());
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        PopupUtils.setWindowAlpha(this,0.7f);

    }

    @Event(R.id.tv_upload)
    private void chooseImageClick(View view){
        CameraUtils.showChooser(this);
    }

    @Event(R.id.tv_commit)
    private void beforeCommitClick(View view){
        // Without an after-sale id the click is ignored with no message; the checks then run
        // tracking number first, then carrier, and only the first missing one is reported.
        if (!TextUtils.isEmpty(mAfterSaleId)) {
            // Trimmed so a number of only spaces counts as empty; final because the encoding
            // thread's UI callback passes it on to postLogistics.
            final String orderNo = etOrder.getText().toString().trim();
            if (TextUtils.isEmpty(orderNo)){
                ToastUtils.showToast("亲，请输入物流单号");
                etOrder.requestFocus();
            }else if (TextUtils.isEmpty(mShippingId)){
                ToastUtils.showToast("亲，请选择物流公司");
            }else {
                // The dialog is dismissed by postLogistics on a network failure; on status 200 or
                // 9999 the activity finishes instead.
                DialogUtils.showLoading(this);//出现加载框

                //编码图片后提交
                if (mBitmapList.size()>0) {
                    new Thread(){
                        public void run() {
                            // The encoding runs on this thread. Only the request is posted to the
                            // main thread.
                            final List<String> beforeImg = new ArrayList<>();
                            for (int i = 0; i < mBitmapList.size(); i++) {
                                Bitmap bitmap = mBitmapList.get(i);
                                // The bitmaps stay chosen, so a failed commit can be sent again;
                                // onDestroy frees them.
                                beforeImg.add(BitmapEncoder.encode(bitmap));
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    //图片集合
                                    for (int i = 0; i < beforeImg.size(); i++) {
                                        String bitmapStr = beforeImg.get(i);
                                        // A single image is sent as the photos value. Several are
                                        // joined with commas, e.g. "a,b,c", and sent after the last.
                                        if (beforeImg.size() == 1){
                                            postLogistics(bitmapStr,orderNo);
                                        }else {
                                            // For three images a, b, c: i=0 appends "a,", i=1
                                            // appends "b,", i=2 appends "c" and posts, so
                                            // postLogistics runs once per commit.
                                            if (i == beforeImg.size()-1){
                                                String endStr = bitmapStr;
                                                stringBuilder.append(endStr);
                                                postLogistics(stringBuilder.toString(),orderNo);
                                            } else {
                                                stringBuilder.append(bitmapStr + ",");
                                            }
                                        }
                                    }
                                    // The joined string has already been handed to postLogistics,
                                    // so the per-image strings are no longer needed.
                                    beforeImg.clear();
                                }
                            });
                        }
                    }.start();
                }else {
                    // With no photos the photos field is still sent, as an empty string.
                    postLogistics("", orderNo);
                }
            }
        }
    }

    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // The after-sale record is looked up by order number; only after_sale_id is taken from the
        // reply.
        params.put("order_sn",mOrderSn);
        mHttpClienter.post(this, ApiUrls.afterDetailUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AfterOrderTrackingBean bean = mGsonFormater.fromJson(response.toString(),AfterOrderTrackingBean.class);
                // Status 200 stores the id the commit needs; 4001 calls
                // MyApplication.getNetToken() and repeats the same request; any other status is
                // ignored without a message.
                switch (bean.getStatus()){
                    case 200:
                        mAfterSaleId = bean.getData().getAfter_sale_id();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A transport failure is reported and not repeated.
                ToastUtils.showToast("网络异常，请稍后重试");
            }
        });

    }

    /**
     * 获取物流公司信息
     */
    private void getLogisticsCompany() {
        // Sent with no parameters; only the token is appended to the URL.
        mHttpClienter.post(this, ApiUrls.logisticsCompanyInfoUrl + MyApplication.getToken(),   null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogisticsCompanyInfoBean bean = mGsonFormater.fromJson(response.toString(),LogisticsCompanyInfoBean.class);
                // Only status 200 creates the adapter; any status other than 200 or 4001 leaves
                // mAdapter null, so the popup stays empty.
                switch (bean.getStatus()){
                    case 200:
                        //数据
                        mDataList = bean.getData();

                        //适配器
                        mAdapter = new CompanyAdapter();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getLogisticsCompany();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 提交物流信息
     */
    private void postLogistics(final String bitmapStr, final String orderNo){
        // photos holds either the comma-joined encoded images or an empty string; the other three
        // fields come from the after-sale lookup, the carrier popup and the tracking number box.
        RequestParams params = new RequestParams();
        params.add("after_sale_id",mAfterSaleId);
        params.add("photos",bitmapStr);//快递凭证
        params.add("shipping_id",mShippingId);//物流公司ID
        params.add("shipping_code",orderNo);//运单号
        mHttpClienter.post(this, ApiUrls.backShippingInfoUrl +MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // 200 shows a toast, returns RESULT_OK and finishes; 4001 renews the token and
                    // resends; 9999 returns RESULT_OK and finishes without a toast; other statuses
                    // take no action.
                    switch (response.getInt("status")){
                    case 200:
                        ToastUtils.showToast("上传成功");
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        // bitmapStr and orderNo are final parameters, so the retry resends the
                        // identical payload without encoding the images again.
                        postLogistics(bitmapStr,orderNo);
                        break;
                    case 9999:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络异常，请稍后重试");
            }
        });

    }


    /**
     * 相机回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes add a photo; a cancelled result or any other code is
        // ignored.
        switch (requestCode) {
            case 3001://拍照
                if (resultCode == RESULT_OK){
                    // The camera result is read from the path CameraUtils holds, not from the
                    // returned intent.
                    resultOperation(BitmapUtils.getBitmap(CameraUtils.getPhotoPath()));
                }
                break;
            case 3003://相册
                if (resultCode == RESULT_OK){
                    List<String> photoList = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used, so each gallery pick adds one photo.
                    resultOperation(BitmapUtils.getBitmap(photoList.get(0)));
                }
                break;
        }
    }

    private void resultOperation(Bitmap bitmap){
        // The first photo builds the adapter on mBitmapList with the item layout and add-photo
        // placeholder and swaps the upload text for the grid; later photos only refresh it.
        mBitmapList.add(bitmap);
        if (mUploderAdapter == null){
            mUploderAdapter = new UploadImageAdapter(this,mBitmapList, R.layout.item__order_upload_img, R.mipmap.order_add_photo);
            mUploderAdapter.setVisibility(tvUpload,gvUpload);
            gvUpload.setAdapter(mUploderAdapter);
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
        }else {
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
            mUploderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 物流公司适配器
     */
    private class CompanyAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call; each row keeps its own holder in its view tag.
         */
        private CompanyViewHolder holder;

        @Override
        public int getCount() {
            // mDataList is set before this adapter is created, so the count is read straight from
            // it.
            return mDataList.size();
        }

        @Override
        public LogisticsCompanyInfoBean.DataBean getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with its holder once; recycled rows reuse the
            // tagged holder instead of calling findViewById again.
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.item__company, null);
                holder = new CompanyViewHolder();
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else {
                holder = (CompanyViewHolder) convertView.getTag();
            }
            LogisticsCompanyInfoBean.DataBean bean = getItem(position);
            holder.tvName.setText(bean.getShipping_name());
            ImageLoader2.display(holder.ivLogo, bean.getShipping_image(), false);
            return convertView;
        }
    }
    private static class CompanyViewHolder {
        ImageView ivLogo;
        TextView tvName;
    }
}
