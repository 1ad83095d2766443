/*
 * Builds and submits an order-confirmation page. At start it loads the user's addresses and shows
 * the one whose id matches the saved address id. Depending on the "source_type" extra, it also
 * fetches the buy-page data (products, coupons, shipping fee) and fills the product and price
 * views. Child pages for address or store, delivery time, invoice, coupon and photos report back
 * through onActivityResult, which writes fields such as deliveryType, invoiceType, mTaiTou,
 * mAddressId, mCouponId and mIsShop. On commit the attached photos are encoded and joined,
 * prepareParams turns those fields into one request, and commitOrder posts it and opens the
 * clearing page on success.
 */
package com.example.order_from;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.UploadImageAdapter;
import com.example.address.AddAddressActivity;
import com.example.address.MyAddressActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BuyPageBean;
import com.example.bean.MarkOrderBean;
import com.example.bean.PersonalAddressBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PriceFormatter;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.example.view.NoScrollGridView;
import com.example.wallet.CouponActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rey.material.widget.Button;
import com.rey.material.widget.Switch;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WriteOrderActivity extends BaseSecondActivity {
    /**
     * Each view field is filled by xUtils view injection from the layout id in its annotation, not
     * by findViewById.
     */
    @ViewInject(R.id.tv_uname)
    private TextView tvUname;
    @ViewInject(R.id.tv_uphone)
    private TextView tvUphone;
    @ViewInject(R.id.tv_saddress)
    private TextView tvSaddress;
    @ViewInject(R.id.ll_sadress)
    private LinearLayout llSadress;
    @ViewInject(R.id.tv_uaddress)
    private TextView tvUaddress;
    @ViewInject(R.id.rl_uadress)
    private RelativeLayout rlUadress;
    @ViewInject(R.id.ll_only)
    private LinearLayout llOnly;
    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;
    @ViewInject(R.id.iv_one)
    private ImageView ivOne;
    @ViewInject(R.id.iv_two)
    private ImageView ivTwo;
    @ViewInject(R.id.iv_three)
    private ImageView ivThree;
    @ViewInject(R.id.tv_more_count)
    private TextView tvMoreCount;
    @ViewInject(R.id.ll_more)
    private LinearLayout llMore;
    @ViewInject(R.id.gv_upload)
    private NoScrollGridView gvUpload;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_sphone)
    private EditText etSphone;
    @ViewInject(R.id.tv_delivery_time)
    private TextView tvDeliveryTime;
    @ViewInject(R.id.tv_invoice_type)
    private TextView tvInvoiceType;
    @ViewInject(R.id.tv_coupon_agio)
    private TextView tvCouponAgio;
    @ViewInject(R.id.tv_coupon_price)
    private TextView tvCouponPrice;
    @ViewInject(R.id.ed_message)
    private EditText edMessage;
    @ViewInject(R.id.tv_sum)
    private TextView tvSum;
    @ViewInject(R.id.tv_sure_sum)
    private TextView tvSureSum;
    /**
     * Shown only after a store is picked. When checked, is_store_service is sent as "1" and the
     * payable total is replaced by a text instead of a number.
     */
    @ViewInject(R.id.sw_cost)
    private Switch swCost;
    @ViewInject(R.id.tv_cost)
    private TextView tvCost;
    @ViewInject(R.id.rl_cost)
    private RelativeLayout rlCost;
    @ViewInject(R.id.rl_select_cost)
    private RelativeLayout rlSelectCost;
    @ViewInject(R.id.btn_commit)
    private Button btnCommit;

    /**
     * Holds the three preview thumbnails for a multi-product order. It is filled only for the
     * "shopping" source, and loadServerData indexes it at positions 0 to 2.
     */
    private ArrayList<ImageView> mImages = new ArrayList<>();
    /**
     * Photos the user attached; the same list is passed to UploadImageAdapter. resultOperation
     * appends to it, the commit path recycles and clears it, and onDestroy recycles whatever is
     * still in it.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private UploadImageAdapter mAdapter;
    /**
     * Holds the chosen home address id, or the store id when mIsShop is true. It is sent as
     * address_id either way.
     */
    private String mAddressId;
    private String mCartId;
    private BuyPageBean.DataBean mOrderData;
    /**
     * Coupons returned by the buy page. It stays null until getOrderInfo succeeds, and
     * chooseCouponClick opens the coupon page only when it is non-null.
     */
    private ArrayList<BuyPageBean.DataBean.UserCouponBean> mUserCoupon;
    /**
     * Amount of the chosen coupon as text, parsed with Double.parseDouble and subtracted from
     * mOrderPrice. Null or empty means no coupon has been applied.
     */
    private String mCopuonPrice;
    /**
     * Sent as coupon_id; it stays "0" until the coupon page returns RESULT_OK.
     */
    private String mCouponId = "0";
    private ArrayList<BuyPageBean.DataBean.ProductInfoBean> mProductInfo;
    /**
     * Request codes that onActivityResult switches on. The photo results arrive under the literal
     * codes 3001 and 3003 instead.
     */
    private final int DELIVERY_TIME = 1001;
    private final int INVOICE_MESSAGE = 1002;
    private final int CLEAR_CENTER_REQUEST_CODE = 1003;
    private final int REQUEST_ADDRESS_CODE = 1004;
    private final int REQUEST_COUPON_CODE = 1005;
    private final int REQUEST_ADD_ADDRESS_CODE = 1006;
    /**
     * These defaults match what onActivityResult sets for result 2003 (delivery) and result 2001
     * (invoice), so an order sent without visiting those pages uses the same values.
     */
    private String deliveryType = "3";
    private String invoiceType = "1";
    private String mTaiTou = "个人";
    private String mSourceType;
    /**
     * Set from the address page. It decides whether commit validates the typed contact fields,
     * where name and phone are read from, and which ship_type is sent.
     */
    private boolean mIsShop;
    /**
     * Payable text saved when the store-service switch is turned on, so it can be put back when
     * the switch is turned off and no coupon is set.
     */
    private String mBeforeAmount;
    /**
     * Goods total used to recompute the payable amount after a coupon is applied.
     */
    private double mOrderPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading animation started here is hidden only in getDataFromServer, and only when
        // the address list is non-empty.
        showLoadingAnim();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles bitmaps that were attached but never submitted; a successful commit path has
        // already recycled and cleared them.
        if (mBitmapList.size() != 0) {
            for (Bitmap bitmap : mBitmapList) {
                bitmap.recycle();
            }
        }
        // Drops the bitmap MyApplication holds, so it is not kept after this page closes.
        MyApplication.setBitmap(null);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__write_order, null);
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        // 获取商品信息
        mSourceType = getIntent().getStringExtra("source_type");
        mCartId = getIntent().getStringExtra("cart_id");
        // Only "product" and "shopping" start the buy-page request; any other value leaves the
        // product section unfilled.
        switch (mSourceType) {
            case "product":
                getOrderInfo();
                break;
            case "shopping":
                // The thumbnails are registered before the request, because loadServerData's
                // multi-product branch reads mImages by index.
                mImages.add(ivOne);
                mImages.add(ivTwo);
                mImages.add(ivThree);
                getOrderInfo();
                break;
        }

        // Position holds the add-photo icon given here; the attached bitmaps come from
        // mBitmapList.
        mAdapter = new UploadImageAdapter(this, mBitmapList, R.layout.item__order_upload_img, R.mipmap.order_add_photo);
        gvUpload.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        swCost.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // The current payable text is saved before both labels are overwritten, so
                // unchecking can restore it.
                if (checked) {
                    mBeforeAmount = tvSureSum.getText().toString().trim();
                    tvCost.setText("实时报价");
                    tvSureSum.setText("实时报价");
                } else {
                    // With a coupon, the total is recomputed instead of restored. For example,
                    // mOrderPrice 37.5 and coupon "5" give formatDecimal(32.5) followed by "元".
                    if (!TextUtils.isEmpty(mCopuonPrice)) {
                        tvCouponPrice.setText("已抵用"+mCopuonPrice+"元");
                        tvCouponAgio.setText("-"+mCopuonPrice+"元");
                        String data = PriceFormatter.formatDecimal(mOrderPrice - Double.parseDouble(mCopuonPrice));
                        tvSureSum.setText(data+"元");
                    }else{
                        tvSureSum.setText(mBeforeAmount);
                    }
                    tvCost.setText("+0.00元");
                }
            }
        });
    }

    /**
     * 跳转更改地址页面
     */
    @Event(R.id.tv_uaddress)
    private void changeAddressClick(View view) {
        // The chosen address comes back under REQUEST_ADDRESS_CODE with either home-address or
        // store extras.
        mIntent = new Intent(getApplicationContext(), MyAddressActivity.class);
        mIntent.putExtra("is_select", true);
        startActivityForResult(mIntent, REQUEST_ADDRESS_CODE);
    }

    /**
     * 提交订单前的操作
     */
    @Event(R.id.btn_commit)
    private void beforeCommitClick(View view) {
        // Typed contact fields are required only for store pickup; home delivery takes name and
        // phone from the address shown.
        if (mIsShop) {
            String name = etName.getText().toString();
            String phone = etSphone.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("请填写联系人");
                etName.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请填写联系人电话");
                etSphone.requestFocus();
                return;
            }
        }

        // This dialog stays up through encoding and posting; commitOrder dismisses it on 200, 9999
        // or failure.
        DialogUtils.showLoading(this);

        if (mBitmapList.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    // The encoding is posted back to the UI thread, so it runs there and not on
                    // the new thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> bitmapPaths = new ArrayList<String>();
                            Bitmap eachBitmap;
                            // Each bitmap is recycled right after encoding, and the list is
                            // cleared, so the photos are spent once this runs.
                            for (int i = 0; i < mBitmapList.size(); i++) {
                                eachBitmap = mBitmapList.get(i);
                                String bitmapPath = BitmapEncoder.encode(eachBitmap);
                                bitmapPaths.add(bitmapPath);
                                eachBitmap.recycle();
                            }
                            mBitmapList.clear();
                            StringBuilder sb = new StringBuilder();
                            // The encoded strings are joined with commas. For example, a, b and c
                            // give "a,b,c". A single string is sent as it is through the early
                            // return, which gives the same result as the join.
                            for (int i = 0; i < bitmapPaths.size(); i++) {
                                String path = bitmapPaths.get(i);
                                if (bitmapPaths.size() == 1) {
                                    prepareParams(path);
                                    return;
                                }
                                if (i == bitmapPaths.size() - 1) {
                                    sb.append(path);
                                } else {
                                    sb.append(path + ",");
                                }
                            }
                            bitmapPaths.clear();
                            prepareParams(sb.toString());
                        }
                    });
                }
            }.start();
        } else {
            // With no photos, order_image is sent as an empty string.
            prepareParams("");
        }
    }

    /**
     * 跳转添加配送时间页面
     */
    @Event(R.id.rl_choose_send_time)
    private void chooseDeliveryTimeClick(View view) {
        // Passes the current delivery type so the time page can start from it; the choice returns
        // as result 2001, 2002 or 2003.
        mIntent = new Intent(this, DistributionTimeActivity.class);
        mIntent.putExtra("delivery_type", deliveryType);
        startActivityForResult(mIntent, DELIVERY_TIME);
    }

    /**
     * 跳转添加发票信息页面
     */
    @Event(R.id.rl_invoice)
    private void changeInvoiceClick(View view) {
        // Passes the current invoice title; the choice returns as result 2001 or 2002.
        mIntent = new Intent(this, PaperInvoiceActivity.class);
        mIntent.putExtra("tai_tou", mTaiTou);
        startActivityForResult(mIntent, INVOICE_MESSAGE);
    }

    /**
     * 跳转选择优惠券页面
     */
    @Event(R.id.rl_choose_coupon)
    private void chooseCouponClick(View view) {
        if (mUserCoupon != null) {
            mIntent = new Intent(getApplicationContext(), CouponActivity.class);
            mIntent.putExtra("coupon_type", "product");
            // Hands over the coupons from the buy page; the chosen one returns under
            // REQUEST_COUPON_CODE.
            mIntent.putParcelableArrayListExtra("coupon", mUserCoupon);
            mIntent.putExtra("is_select", true);
            startActivityForResult(mIntent, REQUEST_COUPON_CODE);
        } else {
            ToastUtils.showToast("此商品没有匹配的优惠券可用");
        }
    }

    /**
     * 查看更多商品
     */
    @Event(R.id.ll_more)
    private void lookMoreClick(View view) {
        mIntent = new Intent(getApplicationContext(), ShoppingOrderActivity.class);
        // Passes the full product list; the main page shows at most three thumbnails.
        mIntent.putParcelableArrayListExtra("product_data", mProductInfo);
        startActivity(mIntent);
    }

    /**
     * 获取服务器数据
     */
    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        // Addresses are fetched by user name with the token appended to the URL. Statuses other
        // than 200 and 4001 are ignored.
        params.put("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.userAddressUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        PersonalAddressBean bean = mGsonFormater.fromJson(jsonObject.toString(), PersonalAddressBean.class);
                        switch (bean.getStatus()) {
                            case 200:
                                LinkedList<PersonalAddressBean.DataEntity> data = bean.getData();
                                // A non-empty list hides the loading animation and looks for the
                                // entry whose id equals the saved address id. If none matches, the
                                // header stays blank and the commit button is not enabled here.
                                if (bean.getData().size() > 0) {
                                    hideLoadingAnim();
                                    for (PersonalAddressBean.DataEntity entity : data) {
                                        if (entity.getId().equals(UserInfoHelper.getAddressId())) {
                                            tvUname.setText(entity.getTrue_name());
                                            tvUphone.setText(entity.getMob_phone());
                                            tvUaddress.setText(entity.getArea_info() + entity.getDetail());
                                            mAddressId = entity.getId();
                                            btnCommit.setEnabled(true);
                                            break;
                                        }
                                    }
                                } else {
                                    // With no address, the dialog's add action opens
                                    // AddAddressActivity for the first address, and the other
                                    // action closes this page.
                                    DialogUtils.showConfirmDialog(WriteOrderActivity.this, "亲，您还没有添加收货地址", null, "添加", null, false, new MaterialDesignDialog.MateriaOption() {
                                        @Override
                                        public void action() {
                                            mIntent = new Intent(WriteOrderActivity.this, AddAddressActivity.class);
                                            mIntent.putExtra("state", "add");
                                            mIntent.putExtra("is_one", true);
                                            startActivityForResult(mIntent, REQUEST_ADD_ADDRESS_CODE);
                                        }
                                    }, new MaterialDesignDialog.MateriaOption() {
                                        @Override
                                        public void action() {
                                            finish();
                                        }
                                    });
                                }
                                break;
                            case 4001:
                                // Calls MyApplication.getNetToken() and then repeats the same
                                // request.
                                MyApplication.getNetToken();
                                getDataFromServer();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        // On failure only a toast is shown; the loading animation is left as it
                        // was.
                        ToastUtils.showToast("网络异常，请稍后重试");
                    }
                }
        );
    }

    public void getOrderInfo() {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        // Posts the cart ids from the intent. On 200 the data and coupon list are stored before
        // loadServerData reads them.
        params.put("cart_ids", mCartId);
        mHttpClienter.post(ApiUrls.buyPageUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        BuyPageBean bean = mGsonFormater.fromJson(jsonObject.toString(), BuyPageBean.class);
                        switch (bean.getStatus()) {
                            case 200:
                                mOrderData = bean.getData();
                                mUserCoupon = mOrderData.getUser_coupon();
                                loadServerData();
                                break;
                            case 4001:
                                // Calls getNetToken() and then repeats the buy-page request.
                                MyApplication.getNetToken();
                                getOrderInfo();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    }
                }
        );
    }

    /**
     * 加载服务器数据
     */
    private void loadServerData() {
        mProductInfo = mOrderData.getProduct_info();
        // One product fills the single-product block. Any other count, including zero, takes the
        // multi-product branch.
        if (mProductInfo.size() == 1) {
            BuyPageBean.DataBean.ProductInfoBean product = mProductInfo.get(0);
            // The quantity is parsed outside the try below, so only a bad price falls back to
            // showing raw text.
            int count = Integer.parseInt(product.getNumber());
            tvCount.setText("共" + count + "件商品");

            tvName.setText(product.getProduct_name());
            try {
                Double price = Double.parseDouble(product.getPrice());
                String preferPrice = PriceFormatter.formatDecimal(price);
                tvPrice.setText(preferPrice + "元");
                // mOrderPrice is the goods total the coupon is taken from. For example, price "12.5"
                // and number "3" give 37.5. The multi-product path sets it to the sum; on a bad
                // price it keeps its earlier value, which is 0.0 at first.
                mOrderPrice = price * count;
                String s = PriceFormatter.formatDecimal(mOrderPrice);
                tvSum.setText(s + "元");
                tvSureSum.setText(s + "元");
            } catch (NumberFormatException e) {
                // A price that is not a number is shown as it is, in all three places.
                tvPrice.setText(product.getPrice());
                tvSum.setText(product.getPrice());
                tvSureSum.setText(product.getPrice());
            }
            ImageLoader2.display(ivPreview,product.getImage(),true);
        } else {
            // Shows the multi-product block and hides the single-product one.
            llOnly.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);

            int count = 0;
            for (BuyPageBean.DataBean.ProductInfoBean product : mProductInfo) {
                // The item count is the sum of quantities. For example, quantities "2" and "3"
                // show 5.
                count += Integer.parseInt(product.getNumber());
            }
            tvMoreCount.setText("共" + count + "件");

            // Shows up to three thumbnails. With five products, the first three are shown; with
            // two, the loop stops at i = 2.
            for (int i = 0; i < 3; i++) {
                if (i <= mProductInfo.size() - 1) {
                    BuyPageBean.DataBean.ProductInfoBean eachProduct = mProductInfo.get(i);
                    String image = eachProduct.getImage();
                    ImageLoader2.display(mImages.get(i),image,true);
                } else {
                    break;
                }
            }

            // sum adds quantity times price for each parseable price. canCal records that at least
            // one was added, and isError records any price that was not a number.
            double sum = 0;
            boolean canCal = false;
            boolean isError = false;
            for (BuyPageBean.DataBean.ProductInfoBean product : mProductInfo) {
                String price = product.getPrice();
                try {
                    Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    // The raw price text is shown in place of the totals; a later product may
                    // overwrite it with its own raw text.
                    tvSum.setText(price);
                    tvSureSum.setText(price);
                    isError = true;
                    continue;
                }
                sum += Integer.parseInt(product.getNumber()) * Double.parseDouble(price);
                canCal = true;
            }

            // mOrderPrice and the totals are set only when every price parsed. For example, "10" ×
            // 2 plus "8" × 1 gives 28. One bad price leaves mOrderPrice unchanged.
            if (canCal && !isError) {
                mOrderPrice = sum;
                String s = PriceFormatter.formatDecimal(sum);
                tvSum.setText(s + "元");
                tvSureSum.setText(s + "元");
            }
        }
    }

    /**
     * 准备提交订单请求的参数
     */
    private void prepareParams(String path) {
        String name;
        String phone;
        // Store pickup sends the typed contact; home delivery sends the name and phone shown from
        // the chosen address.
        if (mIsShop) {
            name = etName.getText().toString();
            phone = etSphone.getText().toString();
        } else {
            name = tvUname.getText().toString();
            phone = tvUphone.getText().toString();
        }
        String message = edMessage.getText().toString();

        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("cart_id", mCartId);
        params.put("sendway", deliveryType);
        params.put("invoice", invoiceType);
        params.put("inv_payee", mTaiTou);
        // mOrderData is null when the buy page never loaded, and postage then falls back to 0.
        try {
            params.put("postage", mOrderData.getShipping_fee());
        } catch (NullPointerException e) {
            params.put("postage", 0);
        }
        params.put("ShipAddressId", "2");
        params.put("message", message);
        // ship_type and the meaning of address_id both follow mIsShop: "store" pairs with a store
        // id, and "address" pairs with an address id.
        if (mIsShop) params.put("ship_type", "store");
        else params.put("ship_type", "address");
        params.put("address_id", mAddressId);
        params.put("consignee", name);
        params.put("mobile", phone);
        params.put("coupon_id", mCouponId);
        params.put("order_image",path);
        params.put("client", 3);
        // The switch state is read at submit time, so turning it off beforehand sends "0".
        if (swCost.isChecked()) {
            params.put("is_store_service", "1");
        } else {
            params.put("is_store_service", "0");
        }
        commitOrder(params);
    }

    /**
     * 提交订单
     */
    private void commitOrder(final RequestParams params) {
        // params is final so that the 4001 branch can resend exactly the same request after
        // getNetToken().
        mHttpClienter.post(this, ApiUrls.makeOrderUrl + MyApplication.getToken(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        MarkOrderBean bean = mGsonFormater.fromJson(jsonObject.toString(), MarkOrderBean.class);
                        // The loading dialog opened in beforeCommitClick is dismissed on 200, on
                        // 9999 and on failure. On 4001 the same params are resent, and on any other
                        // status it stays up.
                        switch (bean.getStatus()) {
                            case 200:
                                DialogUtils.dismissLoading();
                                mIntent = new Intent(WriteOrderActivity.this, ClearingCenterActivity.class);
                                // The order number and notify URL go to the clearing page, whose
                                // result returns under CLEAR_CENTER_REQUEST_CODE.
                                mIntent.putExtra("order_sn", bean.getData().getOrder_sn());
                                mIntent.putExtra("notify_url", bean.getData().getPay_notify_url());
                                startActivityForResult(mIntent, CLEAR_CENTER_REQUEST_CODE);
                                break;
                            case 4001:
                                MyApplication.getNetToken();
                                commitOrder(params);
                                break;
                            case 9999:
                                DialogUtils.dismissLoading();
                                ToastUtils.showToast(bean.getMessage());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        DialogUtils.dismissLoading();
                        ToastUtils.showToast("网络异常，请稍后重试");
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case DELIVERY_TIME:
                switch (resultCode) {
                    // Result codes 2001 to 2003 map to delivery types "1" to "3" with matching
                    // labels. Any other code keeps the previous type.
                    case 2001:
                        tvDeliveryTime.setText("不限送货时间：周一至周五");
                        deliveryType = "1";
                        break;
                    case 2002:
                        tvDeliveryTime.setText("工作日送货：周一至周五");
                        deliveryType = "2";
                        break;
                    case 2003:
                        tvDeliveryTime.setText("双休日、节假日送货：周六至周日");
                        deliveryType = "3";
                        break;
                }
                break;
            case INVOICE_MESSAGE:
                switch (resultCode) {
                    // Result 2001 resets the title to the default personal one. Result 2002 reads
                    // the company title from the "tai_tou" extra.
                    case 2001:
                        tvInvoiceType.setText("个人发票");
                        mTaiTou = "个人";
                        invoiceType = "1";
                        break;
                    case 2002:
                        tvInvoiceType.setText("单位发票");
                        mTaiTou = data.getStringExtra("tai_tou");
                        invoiceType = "2";
                        break;
                }
                break;
            case CLEAR_CENTER_REQUEST_CODE:
                switch (resultCode) {
                    // Either result closes this page, and its caller always receives 5001.
                    case 5001:
                    case 5002:
                        setResult(5001);
                        finish();
                        break;
                }
                break;
            case REQUEST_ADDRESS_CODE:
                if (resultCode == RESULT_OK) {
                    // The "id" extra is read first; for a store it is replaced by "store_id"
                    // below.
                    mIsShop = data.getBooleanExtra("is_shop", false);
                    String phone = data.getStringExtra("phone");
                    String address = data.getStringExtra("address");
                    mAddressId = data.getStringExtra("id");
                    if (mIsShop) {
                        // Store pickup shows the store address and the service rows and clears the
                        // typed phone, so the user has to enter it again.
                        mAddressId = data.getStringExtra("store_id");
                        llSadress.setVisibility(View.VISIBLE);
                        rlUadress.setVisibility(View.GONE);

                        rlSelectCost.setVisibility(View.VISIBLE);
                        rlCost.setVisibility(View.VISIBLE);

                        tvSaddress.setText(address);
                        etSphone.setText("");
                    } else {
                        llSadress.setVisibility(View.GONE);
                        rlUadress.setVisibility(View.VISIBLE);

                        // Home delivery hides the service rows and unchecks the switch, so
                        // is_store_service goes out as "0".
                        rlSelectCost.setVisibility(View.GONE);
                        rlCost.setVisibility(View.GONE);
                        swCost.setChecked(false);

                        String name = data.getStringExtra("name");
                        tvUname.setText(name);
                        tvUaddress.setText(address);
                        tvUphone.setText(phone);
                        etName.setText("");
                    }
                    // Any successful pick enables commit, even if the first address load never
                    // matched an entry.
                    btnCommit.setEnabled(true);
                } else {
                    // Any result other than RESULT_OK reloads the address list from the server and
                    // picks the saved address again.
                    getDataFromServer();
                }
                break;
            case REQUEST_COUPON_CODE:
                if (resultCode == RESULT_OK) {
                    // Without store service, the payable total becomes mOrderPrice minus the
                    // coupon; for example, 28 and "3" give formatDecimal(25). With the switch on,
                    // it is recomputed when the switch is turned off.
                    mCouponId = data.getStringExtra("coupon_id");
                    mCopuonPrice = data.getStringExtra("copuon_price");
                    tvCouponPrice.setText("已抵用" + mCopuonPrice + "元");
                    tvCouponAgio.setText("-" + mCopuonPrice + "元");
                    if (!swCost.isChecked()){
                        String s = PriceFormatter.formatDecimal(mOrderPrice - Double.parseDouble(mCopuonPrice));
                        tvSureSum.setText(s + "元");
                    }
                }
                break;
            case REQUEST_ADD_ADDRESS_CODE:
                // After the first address is added, the list is reloaded. Cancelling closes the
                // page, since an order cannot go ahead without an address.
                if (resultCode == RESULT_OK) {
                    getDataFromServer();
                } else {
                    finish();
                }
                break;
            // 拍照返回
            case 3001:
                if (resultCode == RESULT_OK) {
                    String imagePath = CameraUtils.getImagePath();
                    // Loads the photo from the path CameraUtils reports and adds it to the upload
                    // grid.
                    Bitmap bitmap = BitmapUtils.loadBitmap(imagePath);
                    resultOperation(bitmap);
                }
                break;
            // 相册选择返回
            case 3003:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used, so each pick adds one photo.
                    Bitmap bitmap = BitmapUtils.loadBitmap(paths.get(0));
                    resultOperation(bitmap);
                }
                break;

        }
    }

    private void resultOperation(Bitmap bitmap) {
        // Appends to the list the adapter was built with, and then redraws the grid.
        mBitmapList.add(bitmap);
        mAdapter.notifyDataSetChanged();
    }

}
