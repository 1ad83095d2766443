/*
 * Drives the form for placing a flash-buy order: it loads a banner image, the user's addresses,
 * collected stores, cars and demand categories from the server, lets the user fill in or pick each
 * part, and posts everything as one order. The user works in one of two modes, personal address or
 * store, and mAddressType together with the single mAddressId field records which target will be
 * sent. Picker screens return through onActivityResult, which writes picked ids and re-arms flags
 * so that later network replies either apply server defaults or leave the user's choice alone. On
 * commit, photos are encoded off the main thread and the request is then built back on it.
 */
package com.example.flash;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.UploadImageFragmentAdapter;
import com.example.address.MyAddressActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondFragment;
import com.example.bean.CarListBean;
import com.example.bean.FastBuyImageBean;
import com.example.bean.GetFatherClassify;
import com.example.bean.MyCollectStoreBean;
import com.example.bean.PersonalAddressBean;
import com.example.car_manager.MyCarActivity;
import com.example.global.MyApplication;
import com.example.shop.ShopActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
import com.example.utils.AppVersionUtils;
import com.example.utils.BitmapEncoder;
import com.example.utils.BitmapUtils;
import com.example.utils.CameraUtils;
import com.example.utils.DialogUtils;
import com.example.utils.EmojiUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PopupUtils;
import com.example.utils.ScreenUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.example.view.MaterialDesignDialog;
import com.example.view.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rey.material.widget.Switch;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Every server request here appends MyApplication.getToken() to its URL and, on status 4001, calls
 * MyApplication.getNetToken() and issues the same request again; mHttpClienter, mGsonFormater and
 * mIntent are inherited from the base class.
 */
public class WriteFlashOrderFragment extends BaseSecondFragment {

    @ViewInject(R.id.iv_fast_buy)
    private ImageView ivFastBuy; // 闪购的图片
    @ViewInject(R.id.rl_choose_car)
    private RelativeLayout rlChooseCar; // 选择车辆页面
    @ViewInject(R.id.iv_car_image)
    private ImageView ivCarImage; // 车辆图片
    @ViewInject(R.id.tv_car_name)
    private TextView tvCarName; // 车辆名称
    @ViewInject(R.id.tv_car_tips)
    private TextView tvCarTips; // 车辆为空的提示
    @ViewInject(R.id.tv_classify)
    private TextView tvClassify; // 需求分类
    @ViewInject(R.id.et_name)
    private EditText etName; // 姓名
    @ViewInject(R.id.iv_user_photo)
    private ImageView ivUserPhoto; // 用户头像
    @ViewInject(R.id.et_phone)
    private EditText etPhone; // 手机号
    @ViewInject(R.id.ll_choose_address)
    private LinearLayout llChooserAddress; // 选择地址页面
    @ViewInject(R.id.rl_person_address)
    private RelativeLayout rlPersonAddress; // 个人地址页面
    @ViewInject(R.id.tv_person_name)
    private TextView tvPersonName; // 个人姓名
    @ViewInject(R.id.tv_person_address)
    private TextView tvPersonAddress; // 个人地址
    @ViewInject(R.id.tv_person_phone)
    private TextView tvPersonPhone; // 个人电话
    @ViewInject(R.id.tv_person_tips)
    private TextView tvPersonTips; // 个人地址为空的提示
    @ViewInject(R.id.sv_man_hour)
    private Switch svManHour; // 人工工时的switch
    @ViewInject(R.id.tv_store_message)
    private TextView tvStoreMessage; // 门店模式下的提示文字
    @ViewInject(R.id.rl_shop_address)
    private RelativeLayout rlShopAddress; // 门店地址页面
    @ViewInject(R.id.tv_store_tips)
    private TextView tvStoreTips; // 门店地址为空的提示
    @ViewInject(R.id.rl_store_message)
    private RelativeLayout rlStoreMessage; // 门店模式下的信息页面
    @ViewInject(R.id.ll_shop_address)
    private LinearLayout llShopAddress; // 门店选择页面
    @ViewInject(R.id.tv_address_left)
    private TextView tvAddressLeft;
    @ViewInject(R.id.tv_address_right)
    private TextView tvAddressRight;
    @ViewInject(R.id.iv_store_image)
    private ImageView ivStoreImage;
    @ViewInject(R.id.tv_store_name)
    private TextView tvStoreName;
    @ViewInject(R.id.tv_store_address)
    private TextView tvStoreAddress;
    @ViewInject(R.id.et_message)
    private EditText etMessage; // 输入需求
    @ViewInject(R.id.gv_upload)
    private NoScrollGridView gvUpload; // 已上传图片展示的地方
    @ViewInject(R.id.tv_upload)
    private TextView tvUpload; // 上传图片的按钮


    /**
     * Remembers the switch choice for store mode while personal mode forces mIsService to 0;
     * chooseStoreClick copies it back into both the switch and mIsService, so a 1 set in store
     * mode survives a trip to personal mode and back.
     */
    private int storeFlag;   // 这里保存门店模式下人工工时的开关状态
    /**
     * Set to true when the store picker returns without RESULT_OK; setDefaultStroe then only acts
     * when at most one store is listed, shows the store row, and clears the flag again once a
     * store is shown.
     */
    private boolean isStoreAddressSet;  // 是否进入过修改门店页面


    /**
     * Stays null until the first successful car request; setDefaultCar is only called after it is
     * assigned.
     */
    private List<CarListBean.DataEntity> mCarList; // 车辆列表
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>(); // 用于收集图片的集合
    /**
     * Replaced by the server list in getNeedClassify; if that request fails it stays empty and the
     * category popup shows no rows.
     */
    private List<GetFatherClassify.DataBean.AllClassifyBean> mClassifyList = new ArrayList<>();
    private UploadImageFragmentAdapter mAdapter; // 用于展示图片的Adapter
    private PopupWindow mPopupWindow; // 用于选择需求分类的popWindow
    private Bitmap mContactPhoto; // 获取联系人的头像
    private FlashShopActivity mActivity; // Activity
    /**
     * Replaced wholesale by each successful address request, so its size reflects the last reply;
     * choosePersonClick reads index 0 as the fallback address.
     */
    private LinkedList<PersonalAddressBean.DataEntity> mAddressList = new LinkedList<>(); // 个人地址的集合
    private ArrayList<MyCollectStoreBean.DataEntity> mStoreList = new ArrayList<>();
    /**
     * Holds the banner data from the last status-200 reply; setFlashImage reads its image URL.
     */
    private FastBuyImageBean.DataBean mData; // 闪购图片被保存起来的data
    private GetFatherClassify.DataBean mClassifyData;
    private View mPopClassifyView; // 需求分类的视图；
    private View mParentview;  // 该页面的视图
    private String mCategory;   // 这里保存了选择的需求分类
    /**
     * Either "address" or "store"; sent as address_type, and checked by setDefaultStroe so its
     * default store id is only applied in store mode.
     */
    private String mAddressType = "address";
    private String mCarId; // 车辆ID
    private String mAddressId; // 地址ID
    /**
     * The store id last returned by the store picker; chooseStoreClick restores it into mAddressId
     * once mIsFirstStoreAddress is false.
     */
    private String mStoreAddressId; // 用于保存在门店的时候的地址ID
    /**
     * The address id last returned by the address picker, restored by choosePersonClick in the
     * same way.
     */
    private String mPersonAddressID;
    /**
     * Sent as is_service; set by the switch listener and by the two mode clicks.
     */
    private int mIsService; // 是否选择人工工时的标志

    /**
     * mIsFirstStore and mIsFirstPerson let the first tap on a mode fall back to the first list
     * entry; the two ...Address flags turn false once a picker returns a choice, after which that
     * choice wins.
     */
    private boolean mIsFirstStore = true;
    private boolean mIsFirstStoreAddress = true;
    private boolean mIsFirstPerson = true;
    private boolean mIsFirstPersonAddress = true;
    /**
     * These two limit setDefaultAddress and setDefaultStroe to the first successful reply;
     * onActivityResult sets them back to true when a picker closes without a normal pick, so the
     * next reply reapplies defaults.
     */
    private boolean mIsFirstPersonNet = true;
    private boolean mIsFirstStoreNet = true;
    /**
     * Set to true when the address picker closes with a result other than RESULT_OK or
     * RESULT_DEFAULT_ADDRESS; setDefaultAddress then only acts when at most one address is listed.
     */
    private boolean isPersonAddressSet; // 从个人地址页面中是否点击了返回

    /**
     * Holds the contact cursor from chooseContact; it is closed in onDestroy.
     */
    private Cursor mCursor;

    /**
     * A result code from the address picker meaning the default address changed; it shares the
     * value 1003 with REQUEST_CAR_CODE, but one is compared with resultCode and the other with
     * requestCode, so they never meet.
     */
    private final static int RESULT_DEFAULT_ADDRESS = 1003;

    /**
     * Request codes for the pickers; onActivityResult also handles 3003 for a gallery pick and
     * 3001 for a camera shot.
     */
    private final int REQUEST_ADDRESS_CODE = 1001; // 这里标记了请求的地址标志

    private final int REQUEST_SHOP_CODE = 1002;

    private final int REQUEST_CAR_CODE = 1003;

    private final int REQUEST_CONTAST_CODE = 1004;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation is hidden by setFlashImage, that is, after the flash image request
        // returns status 200, or when that request fails.
        mActivity.showLoadingAnim();
    }

    /**
     * Releases what this fragment holds: the contact photo, the contact cursor and every collected
     * upload bitmap, and clears the bitmap reference in MyApplication; the recycled bitmaps must
     * not be drawn after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactPhoto != null) {
            mContactPhoto.recycle();
            mContactPhoto = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        if (mBitmapList.size() != 0) {
            for (Bitmap bitmap : mBitmapList) {
                bitmap.recycle();
            }
        }
        if (MyApplication.getBitmap() != null) {
            MyApplication.setBitmap(null);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so no container applies the root's layout parameters here;
        // the view is kept in mParentview as the anchor for the category popup.
        mParentview = inflater.inflate(R.layout.fragment__flash_shop, null);
        return mParentview;
    }

    @Override
    public void initData() {
        // 初始化数据
        mActivity = (FlashShopActivity) getActivity();
        // The host must be a FlashShopActivity or the cast above throws; this then starts the
        // address, store and car requests, which fill the defaults when they return.
        initDefaultData();
    }

    @Override
    public void initNetWork() {
        // 从服务器获取数据
        getDataFromServer();
        // The category request runs independently of the banner request; a popup opened before it
        // returns lists nothing.
        getNeedClassify();
    }

    @Override
    public void initListener() {
        // 设置监听器
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any invalid character wipes the whole field rather than just the new text; the
                // setText("") call fires this watcher again with an empty string, which passes the
                // check.
                if (EmojiUtils.containsInvalidChars(s.toString())) {
                    etMessage.setText("");
                    ToastUtils.showToast("亲，不支持输入表情符号噢");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        svManHour.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Writes both fields: mIsService is what gets sent now, storeFlag is what store
                // mode restores later.
                if (checked) {
                    mIsService = 1;
                    storeFlag = 1;

                } else {
                    mIsService = 0;
                    storeFlag = 0;
                }
            }
        });
    }

    @Event(R.id.rl_shop_address)
    private void chooseAddressClick(View view){
        // 点击修改门店地址
        mIntent = new Intent(getActivity(), ShopActivity.class);
        mIntent.putExtra("is_select", true);
        startActivityForResult(mIntent, REQUEST_SHOP_CODE);
    }

    @Event(R.id.rl_person_address)
    private void choosePersonAddressClick(View view){
        // 点击进入修改地址的页面
        mIntent = new Intent(getActivity(), MyAddressActivity.class);
        mIntent.putExtra("is_select", true);
        startActivityForResult(mIntent, REQUEST_ADDRESS_CODE);
        rlShopAddress.setVisibility(View.INVISIBLE);
        tvStoreTips.setVisibility(View.INVISIBLE);
    }


    /**
     * Switches the form to personal-address mode and chooses which address id will be sent.
     */
    @Event(R.id.ll_choose_address)
    private void choosePersonClick(View view){
        // storeFlag is saved before setChecked(false) and written back after it, so if the switch
        // listener runs it cannot erase the store-mode choice.
        int savedStoreFlag = storeFlag;
        svManHour.setChecked(false);
        storeFlag = savedStoreFlag;
        rlShopAddress.setVisibility(View.GONE);
        tvStoreTips.setVisibility(View.GONE);
        rlStoreMessage.setVisibility(View.GONE);
        tvStoreMessage.setVisibility(View.GONE);
        // Personal mode sends is_service as 0 whatever the switch showed.
        mIsService = 0;
        tvAddressLeft.setText("默认地址");
        tvAddressRight.setText("请选择其他地址");
        // With no addresses the tip shows and mAddressId becomes null, which makes commitClick
        // stop with its address toast unless a picked id is restored below.
        if (mAddressList.size() == 0) {
            tvPersonTips.setVisibility(View.VISIBLE);
            rlPersonAddress.setVisibility(View.GONE);
            mAddressId = null;
        } else {
            tvPersonTips.setVisibility(View.GONE);
            rlPersonAddress.setVisibility(View.VISIBLE);
        }
        llChooserAddress.setBackgroundResource(R.mipmap.flash_address_selected);
        llShopAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        mAddressType = "address";
        // Fallback choice: on the first visit, or while no address was picked, the first listed
        // address is used; for example, with the picker never used and ids [8, 9], 8 is chosen.
        // mIsFirstPerson only clears when the list is non-empty.
        if ((mIsFirstPerson || mIsFirstPersonAddress) && mAddressList.size() != 0) {
            mAddressId = mAddressList.get(0).getId();
            mIsFirstPerson = false;
        }
        // Once the picker has returned an address, its id overrides the fallback above; a picked
        // id 9 wins even when the first entry is 8.
        if (!mIsFirstPersonAddress) {
            mAddressId = mPersonAddressID;
        }
    }


    /**
     * Switches the form to store mode, restoring the store-mode service choice and the store id to
     * send.
     */
    @Event(R.id.ll_shop_address)
    private void chooseStoreClick(View view){
        // 点击选择门店地址
        svManHour.setChecked(storeFlag == 1);
        // mIsService follows storeFlag here, so the value sent matches what the switch now shows.
        mIsService = storeFlag;

        rlPersonAddress.setVisibility(View.GONE);
        tvPersonTips.setVisibility(View.GONE);
        rlStoreMessage.setVisibility(View.VISIBLE);
        tvStoreMessage.setVisibility(View.VISIBLE);

        tvAddressLeft.setText("默认门店");
        tvAddressRight.setText("请选择其他门店");

        llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
        llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        // With no collected stores, mAddressId becomes null so commit is blocked until a store is
        // picked.
        if (mStoreList.size() == 0) {
            tvStoreTips.setVisibility(View.VISIBLE);
            rlShopAddress.setVisibility(View.GONE);
            mAddressId = null;
        } else {
            rlShopAddress.setVisibility(View.VISIBLE);
            tvStoreTips.setVisibility(View.GONE);
        }
        mAddressType = "store";
        // Same fallback as personal mode, except that mIsFirstStore clears even when the list is
        // empty, and an empty list sets mAddressId to null.
        if (mIsFirstStore || mIsFirstStoreAddress) {
            if (mStoreList.size() != 0) {
                mAddressId = mStoreList.get(0).getStore_id();
            } else {
                mAddressId = null;
            }
            mIsFirstStore = false;
        }
        // A store returned by the picker takes precedence over the first listed store.
        if (!mIsFirstStoreAddress) {
            mAddressId = mStoreAddressId;
        }
    }


    /**
     * Hands the choice of camera or gallery to CameraUtils; onActivityResult turns a returned
     * picture into a bitmap and passes it to resultOperation.
     */
    @Event(R.id.iv_add_photo)
    private void choosePhotoClick(View view){
        // 选择相机方式
        CameraUtils.choosePhoto(mActivity, this);
    }

    /**
     * Car selection needs a logged-in user; otherwise the login screen opens without waiting for a
     * result, so the user has to tap again after logging in.
     */
    @Event(R.id.rl_car)
    private void chooseCarClick(View view){
        // 点击选择车辆信息
        if(MyApplication.isLogin()){
            mIntent = new Intent(mActivity , MyCarActivity.class);
            mIntent.putExtra("is_select" , true);
            startActivityForResult(mIntent , REQUEST_CAR_CODE);
        }else{
            mIntent = new Intent(mActivity , LoginActivity.class);
            mIntent.putExtra("request_login" , true);
            startActivity(mIntent);
        }
    }

    /**
     * Picks a contact with the system contacts picker; the returned URI goes to chooseContact.
     */
    @Event(R.id.rl_choose_contast)
    private void chooseContastClick(View view){
        // 点击选择联系人信息
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTAST_CODE);
    }

    /**
     * The call only proceeds with a SIM present, after confirmation, and when CALL_PHONE is
     * already granted; no permission request is made here, so without the grant confirming does
     * nothing.
     */
    @Event(R.id.tv_service_phone)
    private void callServiceClick(View view){
        // 点击拨打客服电话
        if(AppVersionUtils.hasSimCard()){
            DialogUtils.showConfirmDialog(mActivity, "000-12345678", null, "呼叫", null, true, new MaterialDesignDialog.MateriaOption() {
                @Override
                public void action() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-12345678"));
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
            } , null);
        }else{
            ToastUtils.showToast("请检查SIM卡是否插入");
        }
    }

    /**
     * The popup view and adapter are rebuilt on every tap, so categories that arrive after an
     * earlier open appear the next time.
     */
    @Event(R.id.rl_classify)
    private void chooseClassifyClick(View view){
        // 点击选择需求分类
        int popupWidth = ScreenUtils.getScreenHeight(getContext());
        int popupHeight = ScreenUtils.getScreenWidth(getContext());
        mPopClassifyView = mActivity.getLayoutInflater().inflate(R.layout.popup__classify , null);
        ListView lvClassify = (ListView) mPopClassifyView.findViewById(R.id.lv_classify);
        lvClassify.setAdapter(new ClassifyAdapter());
        mPopupWindow = PopupUtils.createHalfHeightPopup(mActivity, mPopClassifyView, popupWidth, popupHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mParentview, Gravity.BOTTOM, 0 , 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupUtils.setWindowAlpha(mActivity,1f);
            }
        });
        // The window is dimmed after the popup is shown and brought back to full opacity by the
        // dismiss listener above.
        PopupUtils.setWindowAlpha(mActivity,0.7f);
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops: message,
     * category, name, phone, then address.
     */
    @Event(R.id.tv_commit)
    private void commitClick(View view){
        // 提交信息
        final String message = etMessage.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        String classify =tvClassify.getText().toString().trim();
        if(TextUtils.isEmpty(message)){
            ToastUtils.showToast("请填写对产品的要求");
            etMessage.requestFocus();
        }else if(TextUtils.equals(classify , "未选择")){
            ToastUtils.showToast("请选择需求分类");
        }else if(TextUtils.isEmpty(name)){
            ToastUtils.showToast("请填写姓名");
            etName.requestFocus();
        }else if(TextUtils.isEmpty(phone)){
            ToastUtils.showToast("请填写手机号码");
            etPhone.requestFocus();
        }else if(mAddressId == null){
            ToastUtils.showToast("请选择地址");
        }else{
            // The loading dialog stays up until commitOrder's reply or failure dismisses it.
            DialogUtils.showLoading(mActivity);
            if(mBitmapList.size() > 0){
                 // 这里我们使用BitmapEncoder工具类来把Bitmap转为字符串；
                final ArrayList<Bitmap> bitmaps = new ArrayList<>(mBitmapList);
                // The copy fixes which bitmaps are sent, so a picture added while encoding runs is
                // left out of this order; the bitmap objects themselves are shared with
                // mBitmapList.
                new Thread(){
                    public void run(){
                        // The encoding loop runs on this background thread; only the request is
                        // started on the main thread.
                        final ArrayList<String> list = new ArrayList<>();
                        for(Bitmap bitmap : bitmaps){
                            list.add(BitmapEncoder.encode(bitmap));
                        }
                        // Building and sending the request is posted back to the main thread; the
                        // mode, address, service, category and car fields are read there, so their
                        // values are those current when this runs, not when commit was tapped.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmaps stay in mBitmapList and on the grid, so the pictures
                                // can be sent again; onDestroy recycles them.
                                StringBuilder stringBuilder = new StringBuilder(); // 多张图片用逗号拼接
                                // One image is sent as is; several are joined with commas, so
                                // encoded strings a, b and c become "a,b,c".
                                for(int i = 0 ; i < list.size() ; i++){
                                    String content = list.get(i);
                                    // The early return for a single image sends the same string
                                    // the join would produce.
                                    if(list.size() == 1){
                                        prepareParams(content , message , name , phone);
                                        return;
                                    }if(i == (list.size() - 1)){
                                        stringBuilder.append(content);
                                    }else{
                                        stringBuilder.append( content + ",");
                                    }
                                }
                                list.clear(); // 这里的列表已经使用完了；需要释放掉；
                                prepareParams(stringBuilder.toString() , message , name , phone);
                            }
                        });
                    }
                }.start();
            }else{
                // Without photos the image parameter is an empty string.
                prepareParams("" , message , name , phone);
            }
        }
    }

    /**
     * Status 200 stores the data and shows the banner, which also hides the loading animation; a
     * network failure hides the animation too; other statuses do nothing.
     */
    @Override
    public void getDataFromServer() {
        // 从服务器中拿到闪购的图片
        mHttpClienter.post(mActivity , ApiUrls.fastBuyImageUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                FastBuyImageBean bean = mGsonFormater.fromJson(response.toString(), FastBuyImageBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mData = bean.getData();
                        setFlashImage();
                        break;
                    case 4001:
                        // The repeated request reads MyApplication.getToken() again when it builds
                        // its URL.
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                mActivity.hideLoadingAnim();
            }
        });
    }

    /**
     * is_part is sent as 0; on success the category list is replaced, and any status other than
     * 200 or 4001 is shown through ApiErrorHandler.
     */
    private void getNeedClassify() {
        // 得到需求分类列表
        RequestParams params = new RequestParams();
        params.put("is_part" , 0);
        mHttpClienter.post(ApiUrls.fatherClassifyUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                GetFatherClassify classify = mGsonFormater.fromJson(response.toString() , GetFatherClassify.class);
                switch (classify.getStatus()){
                    case 200:
                        mClassifyData = classify.getData();
                        mClassifyList = mClassifyData.getAllClassify();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getNeedClassify();
                        break;
                    default:
                        ApiErrorHandler.showErrorMessage(classify.getStatus());
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // A failure leaves the category list empty.
            }
        });
    }

    /**
     * Must run only after mData is set, which getDataFromServer does right before calling it.
     */
    private void setFlashImage(){
        // 设置闪购图片以及关闭加载的动画
        ImageLoader2.display(ivFastBuy , mData.getImage_url() , true);
        mActivity.hideLoadingAnim();
    }

    /**
     * mAddressType starts as "address", so on first load the personal option is highlighted; the
     * three default requests below are asynchronous and their replies can arrive in any order.
     */
    private void initDefaultData() {
        // 这里是检查选择的方式，根据上次选择的方式来判断；
        if (mAddressType.equals("store")) {
            llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
            llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        } else {
            llChooserAddress.setBackgroundResource(R.mipmap.flash_address_selected);
            llShopAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        }
        // 获取默认的地址、门店和车辆；
        getDefaultAddress();
        getDefaultStore();
        getDefaultCar();
    }

    /**
     * Called at start and after every return from the address picker; the list is replaced on each
     * success, but defaults are applied only while mIsFirstPersonNet is true, and that flag is
     * re-armed only for non-OK picker results.
     */
    private void getDefaultAddress() {
        // 得到默认的地址
        RequestParams params = new RequestParams();
        params.put("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.userAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                PersonalAddressBean bean = mGsonFormater.fromJson(response.toString(), PersonalAddressBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mAddressList = bean.getData();
                        if (mIsFirstPersonNet) {  // 防止重复修改default address；
                            setDefaultAddress();
                            mIsFirstPersonNet = false;
                        }
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getDefaultAddress();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });
    }

    /**
     * Same pattern for collected stores, keyed by user_id; mIsFirstStoreNet limits setDefaultStroe
     * to the first success after each re-arm.
     */
    private void getDefaultStore() {
        // 得到默认的门店
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        mHttpClienter.post(mActivity , ApiUrls.myCollectStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyCollectStoreBean bean = mGsonFormater.fromJson(response.toString(), MyCollectStoreBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mStoreList = bean.getData();
                        if (mIsFirstStoreNet) { // 这里防止多次修改default store
                            setDefaultStroe();
                            mIsFirstStoreNet = false;
                        }
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getDefaultStore();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });
    }

    /**
     * Unlike the address and store requests, every success here resets mCarId to the first car; it
     * is only started from initDefaultData and its own 4001 retry, so a car picked later is not
     * overwritten by it.
     */
    private void getDefaultCar() {
        // 得到默认的车辆信息
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        mHttpClienter.post(ApiUrls.carListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CarListBean bean = mGsonFormater.fromJson(response.toString(), CarListBean.class);
                switch (bean.getStatus()) {
                    case 200:
                        mCarList = bean.getData();
                        setDefaultCar();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getDefaultCar();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });
    }

    /**
     * Shows the address whose id equals the saved default from UserInfoHelper and copies its name
     * and phone into the contact fields, overwriting what was typed; mAddressId is set whatever
     * mode is active. Example: ids [4, 5, 6] with default 5 shows entry 5; if no id matches,
     * nothing on screen changes.
     */
    private void setDefaultAddress() {
        // After a non-OK return from the picker the defaults are reapplied only when at most one
        // address remains, so a list of several keeps the current choice.
        if (!isPersonAddressSet || mAddressList.size() <= 1) {
            if (mAddressList.size() != 0) {
                for (int i = 0; i < mAddressList.size(); i++) {
                    if (mAddressList.get(i).getId().equals(UserInfoHelper.getAddressId())) {
                        PersonalAddressBean.DataEntity bean = mAddressList.get(i);
                        rlPersonAddress.setVisibility(View.VISIBLE);
                        tvPersonTips.setVisibility(View.GONE);
                        tvPersonName.setText(bean.getTrue_name());
                        tvPersonAddress.setText(bean.getArea_info() + bean.getDetail());
                        tvPersonPhone.setText(bean.getMob_phone());
                        etName.setText(bean.getTrue_name());
                        etPhone.setText(bean.getMob_phone());
                        mAddressId = bean.getId();
                    }
                }
            } else {
                // An empty list clears the address row, the selected id and both contact fields.
                tvPersonTips.setVisibility(View.VISIBLE);
                tvStoreTips.setVisibility(View.GONE);
                rlPersonAddress.setVisibility(View.GONE);
                mAddressId = null;
                etName.setText("");
                etPhone.setText("");
            }
        }
    }

    /**
     * Shows the first collected store; when the picker was left without a pick, the store row is
     * made visible again and the flag is cleared.
     */
    private void setDefaultStroe() {
        // When the picker was left without a pick and several stores remain, nothing is changed.
        if (!isStoreAddressSet || mStoreList.size() <= 1) {
            if (mStoreList.size() != 0) {
                tvStoreTips.setVisibility(View.GONE);
                if (isStoreAddressSet) {
                    rlShopAddress.setVisibility(View.VISIBLE);
                }
                ImageLoader2.display(ivStoreImage, mStoreList.get(0).getImages(), true);
                tvStoreName.setText(mStoreList.get(0).getName());
                tvStoreAddress.setText(mStoreList.get(0).getAddress());
                // 个人地址模式下不能用门店ID替换已选的地址ID
                mAddressId = mAddressType.equals("store") ? mStoreList.get(0).getStore_id() : mAddressId;
                isStoreAddressSet = false;
            } else {
                // An empty list hides the store row in either case; the tip and the cleared id
                // only apply after returning from the picker.
                if (isStoreAddressSet) {
                    tvStoreTips.setVisibility(View.VISIBLE);
                    mAddressId = null;
                }
                rlShopAddress.setVisibility(View.GONE);
            }
        }
    }

    private void setDefaultCar() {
        // 设置默认的车辆信息
        if (mCarList.size() == 0) {
            tvCarTips.setVisibility(View.VISIBLE);
            rlChooseCar.setVisibility(View.GONE);
        } else {
            mCarId = mCarList.get(0).getCar_id();
            ImageLoader2.display(ivCarImage, mCarList.get(0).getCar_photo(), false);
            // The label joins brand, series and type with single spaces.
            tvCarName.setText(mCarList.get(0).getBrand_name() + " " + mCarList.get(0).getSeries_name() + " " + mCarList.get(0).getType_name());
        }
    }

    /**
     * Binds mClassifyList to the popup rows; it reads the field on every call, so it shows
     * whatever the last category reply stored.
     */
    private class ClassifyAdapter extends BaseAdapter{

        /**
         * Holds the holder of the row being bound; injectListener and injectData use it, so they
         * must run right after getView sets it.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return mClassifyList.size() == 0 ? 0 : mClassifyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return mClassifyList.size() == 0 ? null : mClassifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item__flash_classify , null);
                holder = new ViewHolder();
                injectView(convertView , holder);
            }else{
                holder = ((ViewHolder) convertView.getTag());
            }
            // The click listener is attached on every bind because a recycled row can show a
            // different position.
            injectListener(convertView , position);
            injectData(position);
            return convertView;
        }

        private void injectData(int position){
            holder.label.setText(mClassifyList.get(position).getName());
        }

        private void injectListener(View view , final int position){
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row sets the label, stores the category id sent later as category,
                    // and closes the popup created by chooseClassifyClick.
                    tvClassify.setText(mClassifyList.get(position).getName());
                    mCategory = mClassifyList.get(position).getCategory_id();
                    mPopupWindow.dismiss();
                }
            });
        }

        private void injectView(View view , ViewHolder viewHolder){
            viewHolder.label = (TextView) view.findViewById(R.id.tv_classify);
            // The tag lets a recycled convertView hand back its holder in getView.
            view.setTag(viewHolder);
        }
    }

    /**
     * Static, so holders keep no reference to the fragment.
     */
    private static class ViewHolder{
        TextView label; // 分类名称的标签
    }

    // 总的来说：直接把所有数据添加进RequestParams里面，然后一起提交给服务器，走到这一步说明肯定所有数据都是完整的；
    private void prepareParams(final String content, String message, String name, String phone) {
        // Apart from the four arguments, every value comes from fields at the moment of the call,
        // so the mode, address id, service flag, category and car are whatever is current then.
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId()); // 用户ID
        params.put("address_type", mAddressType); // 用户地址--个人或门店
        params.put("address_id", mAddressId); // 用户地址ID
        params.put("is_service", mIsService); // 是否选择人工工时
        params.put("message", message); // 来自用户的信息
        params.put("category", mCategory); // 需求分类
        params.put("car_id", mCarId); // 车辆ID
        params.put("person", name); // 联系人姓名
        params.put("mobile", phone); // 联系人手机
        params.put("image", content); // 图片数据,多张图片用逗号隔开
        commitOrder(params); // 提交订单信息到服务器
    }

    /**
     * Status 200 closes the loading dialog, opens FlashShopResultActivity with issuccess set and
     * finishes the host; 4001 resends the same params; other statuses show the server's message.
     */
    private void commitOrder(final RequestParams params) {
        // 提交订单数据
        mHttpClienter.post(ApiUrls.addFastBuyUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("提交成功！");
                            Intent intent = new Intent(mActivity , FlashShopResultActivity.class);
                            intent.putExtra("issuccess" , true);
                            startActivity(intent);
                            // The result screen is started before the host finishes, so the user
                            // lands on it.
                            getActivity().finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            commitOrder(params);
                            break;
                        default:
                            ToastUtils.showToast(response.getString("message"));
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A toast is shown on failure and the loading dialog is closed so the user can retry.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                ToastUtils.showToast("网络连接超时，请重试");
                DialogUtils.dismissLoading();
            }
        });
    }

    /**
     * Applies the store returned by the picker from its address, name, store_id and image extras,
     * switches to store mode, and clears mIsFirstStoreAddress so later store-mode taps reuse this
     * id.
     */
    private void setStoreAddress(Intent data) {
        rlShopAddress.setVisibility(View.VISIBLE);
        rlPersonAddress.setVisibility(View.GONE);
        tvPersonTips.setVisibility(View.GONE);
        tvStoreTips.setVisibility(View.GONE);
        mIsFirstStoreAddress = false;
        String address = data.getStringExtra("address");
        String name = data.getStringExtra("name");
        mStoreAddressId = data.getStringExtra("store_id");
        mAddressId = mStoreAddressId;
        mAddressType = "store";
        llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
        llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        ImageLoader2.display(ivStoreImage, data.getStringExtra("image"), true);
        tvStoreName.setText(name);
        tvStoreAddress.setText(address);
    }

    /**
     * Applies the address returned by the picker from its phone, address, name and id extras,
     * switches to personal mode and fills the contact fields from it.
     */
    private void setPersonAddress(Intent data) {
        rlPersonAddress.setVisibility(View.VISIBLE);
        tvPersonTips.setVisibility(View.GONE);
        tvStoreTips.setVisibility(View.GONE);
        rlShopAddress.setVisibility(View.GONE);
        mIsFirstPersonAddress = false;
        String phone = data.getStringExtra("phone");
        String address = data.getStringExtra("address");
        String name = data.getStringExtra("name");
        mPersonAddressID = data.getStringExtra("id");
        mAddressId = mPersonAddressID;
        tvPersonName.setText(name);
        tvPersonAddress.setText(address);
        tvPersonPhone.setText(phone);
        mAddressType = "address";
        etName.setText(name);
        etPhone.setText(phone);
    }

    /**
     * Reads the picked contact's name and id, then its phone rows; any exception here reaches
     * onActivityResult, which shows the permission toast.
     */
    private void chooseContact(Uri uri) {
        // 让用户选择联系人，从系统通讯录中取得头像和数据；
        ContentResolver contentResolver = mActivity.getContentResolver();
        mCursor = mActivity.managedQuery(uri, null, null, null, null); // 查询选中的联系人
        mCursor.moveToFirst(); // 然后说明这个游标移动到第一排；
        String contactName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); // 得到数据库中原有名字
        String contactId = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID)); // 那么这里就是得到当前id
        Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null
                ,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        long photoId = 0;
        // With several numbers the last row wins for both the number and PHOTO_ID; with none, the
        // fields keep their text and the default picture is used.
        while (phoneCursor.moveToNext()) {
            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            photoId = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
            etName.setText(contactName);
            // Dashes and spaces are removed, so "555-123 4567" becomes "5551234567".
            etPhone.setText(phoneNumber.replace("-", "").replace(" ", ""));
        }
        phoneCursor.close();
        // A positive PHOTO_ID means the contact has a photo, read through the contact's content
        // URI built from its id; otherwise an app resource image is decoded.
        if (photoId > 0) {
            Uri uri2 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri2);
            mContactPhoto = BitmapFactory.decodeStream(is);
        } else {
            mContactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.flash_information);
        }
        ivUserPhoto.setImageBitmap(mContactPhoto);
    }

    /**
     * The adapter is created once and holds mBitmapList itself, so later additions only need
     * notifyDataSetChanged; both branches show the grid and hide the upload button.
     */
    public void resultOperation(Bitmap bitmap) {
        mBitmapList.add(bitmap);
        if(mAdapter == null){
            mAdapter = new UploadImageFragmentAdapter(mActivity , mBitmapList , R.layout.item__order_upload_img , R.mipmap.order_add_photo , this);
            mAdapter.setVisibility(tvUpload, gvUpload);
            gvUpload.setAdapter(mAdapter);
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
        }else{
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes each picker's result by request code; 3003 and 3001 are the photo results and use the
     * first selected path or the camera path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_ADDRESS_CODE:
                // 得到向个人地址页面返回的地址
                if(resultCode == Activity.RESULT_OK){
                    getDefaultAddress();
                    setPersonAddress(data);
                }else if(resultCode == RESULT_DEFAULT_ADDRESS){
                    mIsFirstPersonNet = true;
                    isPersonAddressSet = false;
                    getDefaultAddress();
                }else{
                    // Any other return re-arms defaults but limits them to lists of at most one
                    // address.
                    isPersonAddressSet = true;
                    mIsFirstPersonNet = true;
                    getDefaultAddress();
                }
                break;
            case REQUEST_SHOP_CODE:
                // 从选择门店页面返回
                if(resultCode == Activity.RESULT_OK){
                    // A pick refreshes the list and applies the returned store; any other return
                    // re-arms defaults with isStoreAddressSet true.
                    getDefaultStore();
                    setStoreAddress(data);
                }else{
                    mIsFirstStoreNet = true;
                    isStoreAddressSet = true;
                    getDefaultStore();
                }
                break;
            case REQUEST_CAR_CODE:
                // Applies the car_name, car_id and image extras from the car picker; mCarId is
                // then what commit sends.
                if(resultCode == Activity.RESULT_OK){
                    tvCarName.setText(data.getStringExtra("car_name"));
                    mCarId = data.getStringExtra("car_id");
                    ImageLoader2.display(ivCarImage , data.getStringExtra("image") , false);
                }
                break;
            case REQUEST_CONTAST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    // Any exception while reading the contact is treated as missing contacts
                    // permission.
                    try {
                        chooseContact(data.getData());
                    }catch (Exception exception){
                        ToastUtils.showToast("请打开联系人权限");
                    }
                }
                break;
            case 3003:
                // 选择照片之后的结果
                if(resultCode == Activity.RESULT_OK){
                    // 请求相册
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used, so one picture is added per pick.
                    resultOperation(BitmapUtils.getBitmap(list.get(0)));
                }
                break;
            case 3001:
                if(resultCode == Activity.RESULT_OK){
                    // 请求相机
                    String result = CameraUtils.getPhotoPath() ;
                    resultOperation(BitmapUtils.getBitmap(result));
                }
                break;
        }
    }
}
