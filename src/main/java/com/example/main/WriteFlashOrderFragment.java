/*
 * Runs a quick-order form. During setup it fetches the user's saved addresses, favourite stores
 * and cars. Once the fragment is prepared and visible it also fetches a banner image and the
 * request categories. The user then chooses between a personal address and a store, attaches
 * photos, picks a contact and posts the order. Every choice lands in a few shared fields, chiefly
 * mAddressId, mAddressType, mIsService, mCategory and mCarId, which prepareParams reads at submit
 * time. Pickers are separate activities started with request codes, and onActivityResult applies
 * their results and refetches lists. Any request answered with status 4001 calls
 * MyApplication.getNetToken() and then repeats the same request.
 */
package com.example.main;

import android.Manifest;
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
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.flash.FlashShopResultActivity;
import com.example.global.MyApplication;
import com.example.shop.ShopActivity;
import com.example.user_enter.LoginActivity;
import com.example.utils.AppVersionUtils;
import com.example.utils.ApiErrorHandler;
import com.example.utils.ApiUrls;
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
import org.xutils.view.annotation.ViewInject;

/**
 * 闪购的逻辑：
 * 获取数据：
 * 1.闪购的配图
 * 2.获取默认地址和门店的数据
 * 3.获取默认车辆和需求分类
 * 切换：
 * 1.如果切换到门店(人工到店),则设置提交的参数为门店地址id(即store_id)
 * 2.如果切换到个人地址,则设置提交的参数为个人地址id（即address_id）
 * <p>
 * 获取结果：
 * 获取个人地址后：
 * 1.选中默认地址，提交参数为默认地址id
 * 获取门店信息后：
 * 1.选中第一个门店，提交参数为第一个门店id
 * 获取车辆信息后：
 * 1.选中第一个车辆，提交参数为第一个车辆id
 */


public class WriteFlashOrderFragment extends BaseSecondFragment implements View.OnClickListener {
    //闪购配图
    @ViewInject (R.id.iv_fast_buy)
    private ImageView ivFastBuy;
    //地址列表
    @ViewInject (R.id.ll_choose_address)
    private LinearLayout llChooserAddress;
    @ViewInject (R.id.ll_shop_address)
    private LinearLayout llShopAddress;
    //门店列表
    @ViewInject (R.id.rl_shop_address)
    private RelativeLayout rlShopAddress;
    @ViewInject (R.id.iv_store_image)
    private ImageView ivStoreImage;
    @ViewInject (R.id.tv_store_name)
    private TextView tvStoreName;
    @ViewInject (R.id.rl_store_message)
    private RelativeLayout rlStoreMessage;
    @ViewInject (R.id.tv_store_address)
    private TextView tvStoreAddress;

    //选择门店之后显示的最大内容
    @ViewInject (R.id.tv_store_message)
    private TextView tvStoreMessage;
    //用户地址列表
    @ViewInject (R.id.rl_person_address)
    private RelativeLayout rlPersonAddress;
    @ViewInject (R.id.tv_person_name)
    private TextView tvPersonName;
    @ViewInject (R.id.tv_person_phone)
    private TextView tvPersonPhone;
    @ViewInject (R.id.tv_person_address)
    private TextView tvPersonAddress;

    //地址UI显示的文字
    @ViewInject (R.id.tv_address_left)
    private TextView tvAddressLeft;
    @ViewInject (R.id.tv_address_right)
    private TextView tvAddressRight;
    //无数据提示
    @ViewInject (R.id.tv_car_tips)
    private TextView tvCarTips;
    @ViewInject (R.id.tv_store_tips)
    private TextView tvStoreTips;
    @ViewInject (R.id.tv_person_tips)
    private TextView tvPersonTips;
    //上门服务
    @ViewInject (R.id.sv_man_hour)
    private Switch svManHour;
    //需求文本
    @ViewInject (R.id.et_message)
    private EditText etMessage;
    //需求图片
    @ViewInject(R.id.tv_upload)
    private TextView tvUpload;
    @ViewInject (R.id.gv_upload)
    private NoScrollGridView gvUpload;
    @ViewInject (R.id.fl_upload)
    private FrameLayout flUpload;
    //分类
    @ViewInject (R.id.rl_classify)
    private RelativeLayout rlClassify;
    @ViewInject (R.id.tv_classify)
    private TextView tvClassify;
    //车辆信息
    @ViewInject (R.id.rl_choose_car)
    private RelativeLayout rlChooseCar;
    @ViewInject (R.id.iv_car_image)
    private ImageView ivCarImage;
    @ViewInject (R.id.tv_car_name)
    private TextView tvCarName;
    //联系人
    @ViewInject (R.id.iv_user_photo)
    private ImageView ivUserPhoto;
    @ViewInject (R.id.et_name)
    private EditText etName;
    @ViewInject (R.id.et_phone)
    private EditText etPhone;
    //发起需求
    @ViewInject (R.id.btn_commit)
    private Button btnCommit;
    //拨打闪购电话
    @ViewInject(R.id.tv_call_service)
    private TextView tvCallService;
    //添加联系人
    @ViewInject(R.id.ll_add_message)
    private LinearLayout llAddMessage;

    /**
     * Photos the user attached, in the order they arrived. The upload adapter is built over this
     * same list object. beforeCommit encodes every entry, and onDestroy recycles them all.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    /**
     * Set when the store picker returns without RESULT_OK. While it is true, setDefaultStroe
     * refreshes the store card only if at most one store came back. It is reset once a non-empty
     * list has been applied.
     */
    private boolean isStoreAddressSet;
    /**
     * Set when the address picker returns a result other than RESULT_OK or RESULT_DEFAULT_ADDRESS.
     * While it is true, setDefaultAddress acts only if the list holds zero or one entries, so a
     * hand-made choice among several addresses is kept.
     */
    private boolean isPersonAddressSet;
    /**
     * The single id sent as address_id. It holds a personal address id or a store id, depending on
     * mAddressType. Null means no usable choice, and beforeCommit then refuses to submit.
     */
    private String mAddressId;
    /**
     * Id of the last personal address picked in the address picker. After the first manual pick,
     * setPersonChoose restores mAddressId from it.
     */
    private String mPersonAddressID;
    /**
     * Store id of the last store picked in ShopActivity. After the first manual pick,
     * setStoreChooser restores mAddressId from it.
     */
    private String mStoreAddressId;
    private PopupWindow mPopupWindow;
    private ArrayList<MyCollectStoreBean.DataEntity> mStoreList = new ArrayList<MyCollectStoreBean.DataEntity>();
    /**
     * Either "address" or "store". It is sent as address_type, and setDefaultStroe writes a
     * fetched store id into mAddressId only while it is "store".
     */
    private String mAddressType = "address";
    /**
     * Created on the first photo in resultOperation and reused after that.
     */
    private UploadImageFragmentAdapter mAdapter;
    //是否为第一次默认获取门店
    private boolean mIsFirstStore = true;
    /**
     * Stays true until setStoreAddress records a manual store pick. While true, every switch to
     * the store tab selects the first favourite store again.
     */
    private boolean mIsFirstStoreAddress = true;
    /**
     * Cleared the first time setPersonChoose runs with a non-empty address list.
     */
    private boolean mIsFirstPerson = true;
    /**
     * Cleared in setPersonAddress. After that, switching to the address tab restores
     * mPersonAddressID instead of recomputing the default address.
     */
    private boolean mIsFirstPersonAddress = true;
    /**
     * Gates the address response. setDefaultAddress runs only on the first successful response, or
     * after onActivityResult sets this flag again. Other responses only replace mAddressList.
     */
    private boolean mIsFirstPersonNet = true;
    /**
     * Same gate for the store response and setDefaultStroe.
     */
    private boolean mIsFirstStoreNet = true;
    //需求服务是否为上门服务
    private int mIsService;
    /**
     * Captured in initData before any request needs it. Callbacks and pickers use it as their
     * Context.
     */
    private FragmentActivity mActivity;
    //分类
    private GetFatherClassify.DataBean mClassifyData;
    /**
     * Null until getNeedClassify succeeds. ClassifyAdapter reads it directly for the row count and
     * the labels.
     */
    private List<GetFatherClassify.DataBean.AllClassifyBean> mClassifyList;
    /**
     * category_id of the row tapped in the category popup, sent as category. beforeCommit checks
     * the category label text, not this field.
     */
    private String mCategory;
    /**
     * Inflated anew on every chooseClassify call, so the popup always shows the current
     * mClassifyList.
     */
    private View mPopClassifyView;
    /**
     * Root view returned by initView. The category popup is shown at its bottom edge.
     */
    private View mParentview;
    /**
     * Replaced as a whole by each successful address response, so setPersonChoose always sees the
     * latest list.
     */
    private LinkedList<PersonalAddressBean.DataEntity> mAddressList = new LinkedList<PersonalAddressBean.DataEntity>();
    private List<CarListBean.DataEntity> mCarList;
    /**
     * Holds the first car from the list or the car returned by the car picker, and is sent as
     * car_id. It stays null when the user has no cars.
     */
    private String mCarId;
    /**
     * Banner data from the last successful response; setFlashImage reads its image URL.
     */
    private FastBuyImageBean.DataBean mData;
    /**
     * A result code the address picker may return. It sets the default-selection flag again and
     * clears isPersonAddressSet, so the refetched list selects the saved default address.
     */
    private static final int RESULT_DEFAULT_ADDRESS = 1005;
    //选中人工到店还是上门服务（1则为上门服务否则为门店）
    private int storeFlag;
    /**
     * Bitmap shown for the picked contact. It is replaced on each pick and recycled in onDestroy.
     */
    private Bitmap mContactPhoto;
    /**
     * Cursor over the last picked contact, kept so onDestroy can close it.
     */
    private Cursor mCursor;
    /**
     * Request codes for the pickers. onActivityResult switches on these codes and also on 3001 and
     * 3003, which arrive from the camera and album flows.
     */
    private final int REQUEST_ADDRESS_CODE = 1001;
    private final int REQUEST_SHOP_CODE = 1002;
    private final int REQUEST_CAR_CODE = 1003;
    private final int REQUEST_CONTAST_CODE = 1004;



    /**
     * Leaves view creation to the base class implementation unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases what the fragment holds: the contact photo and every attached photo are
        // recycled, the contact cursor is closed, and the bitmap kept in MyApplication is cleared.
        super.onDestroy();
        if(mContactPhoto!=null){
            mContactPhoto.recycle();
            mContactPhoto=null;
        }
        if(mCursor!=null){
            mCursor.close();
        }
        //如果图片不为空
        if(mBitmapList.size()!=0){
            // Once recycled, none of these bitmaps may be drawn or encoded again, including by the
            // upload adapter that shares the list.
            for(Bitmap bitmap:mBitmapList){
                bitmap.recycle();
            }
        }
        if(MyApplication.getBitmap()!=null){
            MyApplication.setBitmap(null);
        }

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent. The root is kept in mParentview so chooseClassify can anchor
        // its popup to it.
        mParentview = inflater.inflate(R.layout.fragment__flash_shop, null);
        return mParentview;
    }

    @Override
    public void initData() {
        // Must run before the fetches below, since getDefaultStore passes mActivity to the client.
        mActivity = getActivity();

        // Highlights the tab that matches mAddressType. With the initial value "address", the
        // personal-address tab starts selected.
        if (mAddressType.equals("store")) {
            llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
            llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        } else {
            llChooserAddress.setBackgroundResource(R.mipmap.flash_address_selected);
            llShopAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        }

        // These three requests run in parallel and may finish in any order. Each fills its own
        // list, and the first response of each also fills its part of the form.
        getDefaultAddress();//收货地址
        getDefaultStore();//收藏的门店，第一个
        getDefaultCar();//获取首个车辆信息

    }

    @Override
    public void initNetWork() {
        // Loads at most once. mHasLoadOne is set before the requests start, so later visibility
        // changes do not fetch the banner or categories again.
        if (mIsPrepared && mIsVisible && !mHasLoadOne) {
            mHasLoadOne = true;
            getDataFromServer();
            getNeedClassify();
        }
    }

    //获取闪购的banner图
    @Override
    public void getDataFromServer() {
        // Posts with no body; the token is appended to the URL, as in every request here.
        mHttpClienter.post(mActivity, ApiUrls.fastBuyImageUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                FastBuyImageBean fastBuyImageBean = mGsonFormater.fromJson(response.toString(), FastBuyImageBean.class);
                int status1 = fastBuyImageBean.getStatus();

                // Status 200 stores the data and shows the image. Status 4001 fetches a token and
                // repeats this call. Any other status is ignored.
                switch (status1) {
                    case 200:
                        //拿到数据
                        mData = fastBuyImageBean.getData();
                        setFlashImage();
                        break;
                    case 4001:

                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the banner empty.
            }
        });
    }

    //获取分类参数
    private void getNeedClassify() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("is_part", 0);
        mHttpClienter.post(ApiUrls.fatherClassifyUrl + MyApplication.getToken(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                GetFatherClassify fatherClassify = mGsonFormater.fromJson(response.toString(), GetFatherClassify.class);
                int status1 = fatherClassify.getStatus();
                // Status 200 keeps the category list for ClassifyAdapter. Status 4001 repeats the
                // request. Every other status is shown through ApiErrorHandler.
                switch (status1) {
                    case 200:
                        mClassifyData = fatherClassify.getData();
                        mClassifyList = mClassifyData.getAllClassify();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getNeedClassify();
                        break;
                    default:
                        ApiErrorHandler.showErrorMessage(status1);
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the category list empty.
            }
        });

    }

    //闪购图标
    private void setFlashImage() {
        ImageLoader2.display(ivFastBuy, mData.getImage_url(), true);

    }

    //获取用户默认地址信息
    private void getDefaultAddress() {
        RequestParams requestParams = new RequestParams();
        // Addresses are looked up by user name with a GET, while the store and car lists are
        // requested by user id with a POST.
        requestParams.put("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.userAddressUrl + MyApplication.getToken(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                PersonalAddressBean personalAddressBean = mGsonFormater.fromJson(response.toString(), PersonalAddressBean.class);
                int status1 = personalAddressBean.getStatus();
                switch (status1) {
                    case 200:
                        mAddressList = personalAddressBean.getData();

                        // Only the first response, or one after onActivityResult sets the flag
                        // again, fills the form. Later responses just refresh mAddressList for
                        // setPersonChoose.
                        if (mIsFirstPersonNet) {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });


    }

    //获取用户的默认门店信息
    private void getDefaultStore() {
        RequestParams params = new RequestParams();
        // Favourite stores are requested by user id. The first store in the response becomes the
        // default.
        params.put("user_id", UserInfoHelper.getUserId());
        mHttpClienter.post(mActivity, ApiUrls.myCollectStoreUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyCollectStoreBean storeBean = mGsonFormater.fromJson(response.toString(), MyCollectStoreBean.class);
                int status1 = storeBean.getStatus();
                switch (status1) {
                    case 200:
                        mStoreList = storeBean.getData();

                        // Same once-only gate as the address response, using mIsFirstStoreNet.
                        if (mIsFirstStoreNet) {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });
    }


    /**
     * 获取首个车辆的默认信息
     */
    private void getDefaultCar() {
        RequestParams params = new RequestParams();
        // The car list has no first-response gate: every successful response calls setDefaultCar,
        // so the first car is selected again each time.
        params.add("user_id", UserInfoHelper.getUserId());
        mHttpClienter.post(ApiUrls.carListUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CarListBean carListBean = mGsonFormater.fromJson(response.toString(), CarListBean.class);
                int status = carListBean.getStatus();
                switch (status) {
                    case 200: {
                        mCarList = carListBean.getData();
                        setDefaultCar();
                        break;
                    }
                    case 4001: {
                        MyApplication.getNetToken();
                        getDefaultCar();
                        break;
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure leaves the form as it is; the user can still pick by hand.
            }
        });
    }


    //设置默认收货地址信息
    private void setDefaultAddress() {
        // Skips everything when isPersonAddressSet is true and the list has two or more entries.
        // Example: backing out of the picker with three addresses changes nothing, while backing
        // out with one address left refreshes the card.
        if (!isPersonAddressSet || mAddressList.size() <= 1) {
            //如果地址获取不为空
            if (mAddressList.size() != 0) {
                // Only the entry whose id equals UserInfoHelper.getAddressId() fills the card, the
                // contact fields and mAddressId. If no entry matches, all three are left as they
                // were.
                for (int i = 0; i < mAddressList.size(); i++) {
                    String address_id = mAddressList.get(i).getId();
                    if (address_id.equals(UserInfoHelper.getAddressId())) {
                        PersonalAddressBean.DataEntity dataEntity = mAddressList.get(i);
                        //获取数据并设置显示
                        rlPersonAddress.setVisibility(View.VISIBLE);
                        tvPersonTips.setVisibility(View.GONE);
                        //设置个人收货信息
                        tvPersonName.setText(dataEntity.getTrue_name());
                        tvPersonAddress.setText(dataEntity.getArea_info() + dataEntity.getDetail());
                        tvPersonPhone.setText(dataEntity.getMob_phone());
                        //设置当前用户的信息
                        etName.setText(dataEntity.getTrue_name());
                        etPhone.setText(dataEntity.getMob_phone());
                        // Written whatever mAddressType is, so this also replaces a store id while
                        // the store tab is active.
                        mAddressId = dataEntity.getId();

                    }

                }
            } else {
                // An empty list shows the add-address hint, clears the contact fields and clears
                // mAddressId, which blocks submit until an address exists.
                tvPersonTips.setVisibility(View.VISIBLE);
                tvStoreTips.setVisibility(View.GONE);
                rlPersonAddress.setVisibility(View.GONE);
                mAddressId = null;
                etName.setText("");
                etPhone.setText("");
            }

        }
    }

    //设置默认门店信息
    private void setDefaultStroe() {
        // Same gate as setDefaultAddress: with isStoreAddressSet true, the card is refreshed only
        // when the list has zero or one stores.
        if (!isStoreAddressSet || mStoreList.size() <= 1) {

            if (mStoreList.size() != 0) {
                tvStoreTips.setVisibility(View.GONE);
                // The card is made visible here only after a picker return. On the first load its
                // visibility is left to setStoreChooser.
                if (isStoreAddressSet) {
                    rlShopAddress.setVisibility(View.VISIBLE);
                }
                ImageLoader2.display(ivStoreImage, mStoreList.get(0).getImages(), true);
                tvStoreName.setText(mStoreList.get(0).getName());
                tvStoreAddress.setText(mStoreList.get(0).getAddress());
                // This writes mAddressId only while the store tab is active, so a person
                // address id already stored there is kept.
                if (mAddressType.equals("store")) mAddressId = mStoreList.get(0).getStore_id();
                // Reset so that later refetches may update the store card again.
                isStoreAddressSet = false;
            } else {
                // On the first load with no stores, the hint is not shown and mAddressId is left
                // alone. Only after a picker return is the hint shown and the id cleared.
                if (isStoreAddressSet) {
                    tvStoreTips.setVisibility(View.VISIBLE);
                    mAddressId = null;//没有门店信息就没有门店ID
                }
                rlShopAddress.setVisibility(View.GONE);
            }

        }


    }

    //设置默认车辆信息
    private void setDefaultCar() {
        // An empty list shows the hint and hides the card; mCarId keeps its earlier value.
        if (mCarList.size() == 0) {
            tvCarTips.setVisibility(View.VISIBLE);
            rlChooseCar.setVisibility(View.GONE);
        } else {
            mCarId = mCarList.get(0).getCar_id();
            ImageLoader2.display(ivCarImage, mCarList.get(0).getCar_photo(), false);
            // The card label joins the brand, series and type names with single spaces.
            tvCarName.setText(mCarList.get(0).getBrand_name() + " " + mCarList.get(0).getSeries_name() + " " + mCarList.get(0).getType_name());
        }
    }

    @Override
    public void initListener() {
        //需求文本的监听器
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //这里做一个判断是否输入表情符号
                if (EmojiUtils.containsInvalidChars(s.toString())) {
                    // Any forbidden character clears the whole text, not just that character. The
                    // setText call runs this watcher again with empty text, which passes the
                    // check.
                    etMessage.setText("");
                    ToastUtils.showToast("亲，不支持输入表情符号噢");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All clickable parts share onClick and are told apart by view id.
        llChooserAddress.setOnClickListener(this);
        llShopAddress.setOnClickListener(this);
        rlShopAddress.setOnClickListener(this);
        rlPersonAddress.setOnClickListener(this);
        tvStoreTips.setOnClickListener(this);
        tvPersonTips.setOnClickListener(this);
        flUpload.setOnClickListener(this);
        rlChooseCar.setOnClickListener(this);
        tvCarTips.setOnClickListener(this);
        rlClassify.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tvCallService.setOnClickListener(this);
        llAddMessage.setOnClickListener(this);
        // storeFlag remembers the switch position. mIsService follows it here, setPersonChoose
        // forces mIsService to 0, and setStoreChooser copies storeFlag back into it.
        svManHour.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                if (checked) {
                    mIsService = 1;
                    storeFlag = 1;
                } else {
                    storeFlag = 0;
                    mIsService = 0;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Any exception from a click handler is caught and printed, so a failing click has no
        // visible effect.
        try {


            switch (v.getId()) {
                case R.id.ll_choose_address:
                    //如果换到地址列表则关闭上门服务
                    svManHour.setChecked(false);
                    setPersonChoose();
                    break;
                case R.id.ll_shop_address:
                    //切换门店列表（人工到店）
                    setStoreChooser();
                    break;
                case R.id.tv_store_tips:
                case R.id.rl_shop_address:
                    //选择门店UI显示
                    mIntent = new Intent(getActivity(), ShopActivity.class);
                    mIntent.putExtra("is_select",true);
                    startActivityForResult(mIntent, REQUEST_SHOP_CODE);

                    break;
                case R.id.tv_person_tips:
                case R.id.rl_person_address:
                    //选择地址列表
                    mIntent = new Intent(getActivity(), MyAddressActivity.class);
                    mIntent.putExtra("is_select", true);
                    mIntent.putExtra("flash_shop", true);
                    startActivityForResult(mIntent, REQUEST_ADDRESS_CODE);

                    // The store card and hint are hidden while the address picker is open.
                    // onActivityResult sets their visibility again afterwards.
                    rlShopAddress.setVisibility(View.INVISIBLE);
                    tvStoreTips.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rl_classify:
                    //选择分类
                    chooseClassify();
                    break;
                case R.id.tv_car_tips:
                case R.id.rl_choose_car:
                    //选择车型
                    //首先需要用户已登录
                    if (MyApplication.isLogin()) {
                        mIntent = new Intent(mActivity, MyCarActivity.class);
                        mIntent.putExtra("is_select",true);
                        startActivityForResult(mIntent, REQUEST_CAR_CODE);
                    } else {

                        // When the user is not logged in, the login screen opens without a request
                        // code, so no car is chosen on return.
                        mIntent = new Intent(mActivity, LoginActivity.class);
                        mIntent.putExtra("request_login", true);
                        startActivity(mIntent);
                    }
                    break;
                case R.id.fl_upload:
                    //需求的图片
                    CameraUtils.openCamera(mActivity,this);
                    break;
                case R.id.ll_add_message:
                    // Standard contacts picker. The returned contact URI is read in chooseContact.
                    Intent contast_intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contast_intent,REQUEST_CONTAST_CODE);
                    break;
                case R.id.tv_call_service:
                    //拨打服务热线
                    callService();

                    break;
                case R.id.btn_commit:
                    //提交信息
                    beforeCommit();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //更新门店列表的布局文件
    private void setStoreChooser() {
        // Restores the home-service flag from the switch, because setPersonChoose sets mIsService
        // to 0.
        mIsService = storeFlag;
        rlPersonAddress.setVisibility(View.GONE);//切换成门店后,隐藏个人地址
        tvPersonTips.setVisibility(View.GONE);
        rlStoreMessage.setVisibility(View.VISIBLE);
        tvStoreMessage.setVisibility(View.VISIBLE);
        tvAddressLeft.setText("默认门店");
        tvAddressRight.setText("请选择其他门店");

        llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
        llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);

        // With no favourite stores, the hint is shown and mAddressId is cleared, so submit is
        // blocked.
        if (mStoreList.size() == 0) {
            tvStoreTips.setVisibility(View.VISIBLE);
            rlShopAddress.setVisibility(View.GONE);
            mAddressId = null;
        } else {
            rlShopAddress.setVisibility(View.VISIBLE);
            tvStoreTips.setVisibility(View.GONE);
        }

        mAddressType = "store";//切换成人工到店时


        //设置第一个位默认获取门店时选中收藏门店中的第一个
        if (mIsFirstStore || mIsFirstStoreAddress) {
            if (mStoreList.size() != 0) {
                mAddressId = mStoreList.get(0).getStore_id();
            } else {
                mAddressId = null;
            }
            mIsFirstStore = false;
        }

        //如果已选择过门店地址则提交参数设置为mStoreAddressId
        if (!mIsFirstStoreAddress) mAddressId = mStoreAddressId;

    }

    //更新个人地址的布局文件
    private void setPersonChoose() {
        rlShopAddress.setVisibility(View.GONE);//切换成地址时隐藏门店的UI
        tvStoreTips.setVisibility(View.GONE);
        rlStoreMessage.setVisibility(View.GONE);
        tvStoreMessage.setVisibility(View.GONE);
        mIsService = 0;//切换成地址列表时，上门服务为零
        tvAddressLeft.setText("默认地址");
        tvAddressRight.setText("请选择其他地址");
        // With no addresses, the hint is shown and mAddressId is cleared, so submit is blocked.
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

        mAddressType = "address";//切换成地址


        //设置第一个位默认获取地址时选中个人地址中的默认地址
        if ((mIsFirstPerson || mIsFirstPersonAddress) && mAddressList.size() != 0) {
            mAddressId = mAddressList.get(0).getId();
            for (PersonalAddressBean.DataEntity entity : mAddressList) {
                if (entity.getId().equals(UserInfoHelper.getAddressId())) {
                    mAddressId = entity.getId();
                }
            }
            mIsFirstPerson = false;
        }

        //如果已选择过个人地址则提交参数设置为mPersonAddressID
        if (!mIsFirstPersonAddress) {
            mAddressId = mPersonAddressID;
        }

    }

    //联系电话
    private void callService() {

        //首先判断是否有SIM卡
        if (!AppVersionUtils.hasSimCard()) {
            ToastUtils.showToast("请检查SIM卡是否插入");
            return;
        }
        // The confirmation dialog shows the number. The call starts only after the user confirms,
        // and only if CALL_PHONE is already granted; otherwise confirming does nothing.
        DialogUtils.showConfirmDialog(mActivity, "020-12345678", null,
                "呼叫", null, true, new MaterialDesignDialog.MateriaOption() {
                    @Override
                    public void action() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "020-12345678"));
                        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }

                    }
                }, null);
    }

    //提交表单需要验证有效性
    private void beforeCommit() {
        // The text fields are trimmed, so text made only of whitespace counts as empty.
        final String message = etMessage.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        String category = tvClassify.getText().toString().trim();//分类
        // Checks run in this order: message, category, name, phone, address. The first failure
        // shows a toast and stops; only the three text checks also move focus.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast("请填写对产品的要求");
            etMessage.requestFocus();
            return;
        }
        // A missing category is detected by its label, which keeps the placeholder text until a
        // row in the popup is tapped.
        if (TextUtils.equals(category, "未选择")) {
            ToastUtils.showToast("请选择需求分类");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请填写姓名");
            etName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请填写手机号码");
            etPhone.requestFocus();
            return;
        }
        // A null mAddressId covers an empty list on either tab and a cleared store choice.
        if (mAddressId == null) {
            ToastUtils.showToast("请选择地址");
            return;
        }
        //Show progress loading
        DialogUtils.showLoading(mActivity);

        if (mBitmapList.size() > 0) {
            //开子线程，图片在主线程中处理
            new Thread() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //将上传图片转换为字符串再提交
                            List<String> mUploadImgList = new ArrayList<String>();
                            // Each bitmap is encoded and stays in the list, so a repeat submit
                            // sends the same images again and onDestroy recycles them.
                            for (Bitmap bitmap : mBitmapList) {
                                String bitmapStr = BitmapEncoder.encode(bitmap);
                                mUploadImgList.add(bitmapStr);
                            }
                            StringBuilder mBuilder = new StringBuilder();
                            for (int i = 0; i < mUploadImgList.size(); i++) {
                                String listStr = mUploadImgList.get(i);

                                // A single image is sent as it is and the method returns early.
                                // Several images are joined with commas: three images give
                                // "a,b,c".
                                if (mUploadImgList.size() == 1) {
                                    prepareParams(listStr, message, name, phone);
                                    return;
                                } else {
                                    //如果集合元素不是最后一个 则加逗号
                                    if (i == mUploadImgList.size() - 1) {
                                        mBuilder.append(listStr);
                                    } else {
                                        mBuilder.append(listStr + ",");
                                    }
                                }
                            }
                            mUploadImgList.clear();
                            prepareParams(mBuilder.toString(), message, name, phone);

                        }
                    });

                }
            }.start();
        } else {
            // With no photos, the image parameter is sent as an empty string.
            prepareParams("", message, name, phone);
        }

    }
    //准备提交表单参数和值
    private void prepareParams(String encryptionImages,String message,String name,String phone) {
        // Builds the form from the shared fields as they are at call time. mCategory and mCarId
        // may be null here, while beforeCommit has already ensured mAddressId is not.
        final RequestParams requestParams = new RequestParams();

        //当前用户
        requestParams.put("user_id", UserInfoHelper.getUserId());
        //提交参数
        requestParams.put("address_type", mAddressType);//(返回门店还是地址)
        requestParams.put("address_id", mAddressId);//地址id
        requestParams.put("is_service", mIsService);//是否上门服务
        requestParams.put("message", message);//对产品的要求
        requestParams.put("category", mCategory);//分类
        requestParams.put("car_id", mCarId);//车辆id


        requestParams.put("person", name);//联系人姓名
        requestParams.put("mobile", phone);//联系人号码


        // Carries either the comma-joined encoded images or an empty string, as built in
        // beforeCommit.
        requestParams.put("image", encryptionImages);//图片字符串

        //提交表单
        commitOrder(requestParams);

    }

    //提交订单
    private void commitOrder(final RequestParams requestParams) {
        // The params are final so the 4001 branch can resend exactly the same body.
        mHttpClienter.post(ApiUrls.addFastBuyUrl + MyApplication.getToken(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        // On success, the loading dialog is dismissed, the result screen opens
                        // with issuccess true, and the host activity is finished.
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("提交成功！");
                            Intent intent = new Intent(mActivity, FlashShopResultActivity.class);
                            intent.putExtra("issuccess", true);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                        case 4001:
                            MyApplication.getNetToken();
                            commitOrder(requestParams);
                            break;
                        default:
                            // For any other status the server's message field is shown as a toast.
                            ToastUtils.showToast(response.getString("message"));
                            DialogUtils.dismissLoading();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Every network failure shows the same timeout toast, whatever the actual cause.
                ToastUtils.showToast("网络连接超时，请重试");
                DialogUtils.dismissLoading();
            }
        });

    }

    //选择需求分类
    private void chooseClassify() {
        // The screen size is passed to PopupUtils.createHalfHeightPopup to size the popup.
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        mPopClassifyView = mActivity.getLayoutInflater().inflate(R.layout.popup__classify, null);
        ListView classifyListView = (ListView) mPopClassifyView.findViewById(R.id.lv_classify);
        classifyListView.setAdapter(new ClassifyAdapter());


        mPopupWindow = PopupUtils.createHalfHeightPopup(mActivity, mPopClassifyView, screenHeight, screenWidth);
        mPopupWindow.setFocusable(true);
        //展示在MainView的最下方
        mPopupWindow.showAtLocation(mParentview, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupUtils.setWindowAlpha(mActivity, 1.0f);
            }
        });
        // Dims the activity window to 0.7 while the popup is open; the dismiss listener restores
        // it to 1.0.
        PopupUtils.setWindowAlpha(mActivity, 0.7f);

    }

    /**
     * Stored in each row's tag so recycled rows skip findViewById.
     */
    private static class ClassifyViewHolder {
        TextView textView;
    }

    private class ClassifyAdapter extends BaseAdapter {

        /**
         * A single holder field is reused across getView calls and always points at the row being
         * bound, so injectListener and injectData must run after it is assigned.
         */
        private ClassifyViewHolder holder;

        @Override
        public int getCount() {
            if (mClassifyList.size() == 0) {
                return 0;
            }
            return mClassifyList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an empty list; otherwise returns the category at that position.
            if (mClassifyList.size() == 0) {
                return null;
            }
            return mClassifyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled. Their holder travels in the view tag that
            // injectView sets.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item__flash_classify, null);
                holder = new ClassifyViewHolder();
                injectView(convertView, holder);
            } else {
                holder = (ClassifyViewHolder) convertView.getTag();
            }

            // The listener is attached again on each bind, so a recycled row reports its new
            // position.
            injectListener(convertView, position);
            injectData(position);

            return convertView;
        }


        private void injectData(int position) {

            holder.textView.setText(mClassifyList.get(position).getName());

        }

        private void injectListener(View convertView, final int position) {
            //点击监听
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sets the label and mCategory together, then closes the popup, and the
                    // dismiss listener restores the window alpha.
                    tvClassify.setText(mClassifyList.get(position).getName());
                    mCategory = mClassifyList.get(position).getCategory_id();
                    mPopupWindow.dismiss();
                }
            });
        }

        private void injectView(View convertView, ClassifyViewHolder holder) {
            holder.textView = (TextView) convertView.findViewById(R.id.tv_classify);
            convertView.setTag(holder);
        }
    }

    /**
     * 选择门店为提交参数
     * @param data
     */
    private void setStoreAddress(Intent data) {
        // Applies a store returned by ShopActivity, using its name, address, store_id and image
        // extras, and shows the store card instead of the personal one.
        rlShopAddress.setVisibility(View.VISIBLE);//选中门店之后设置门店UI的显示
        rlPersonAddress.setVisibility(View.GONE);
        tvPersonTips.setVisibility(View.GONE);
        tvStoreTips.setVisibility(View.GONE);
        // Records a manual pick, so setStoreChooser uses mStoreAddressId from now on.
        mIsFirstStoreAddress = false;

        String phone = data.getStringExtra("phone");
        String address = data.getStringExtra("address");
        String name = data.getStringExtra("name");
        mStoreAddressId = data.getStringExtra("store_id");

        // The picked store becomes the submitted id right away, and mAddressType changes to match.
        mAddressId = mStoreAddressId;
        //地址类型改变为store
        mAddressType = "store";

        //更换背景
        llShopAddress.setBackgroundResource(R.mipmap.flash_address_selected);
        llChooserAddress.setBackgroundResource(R.mipmap.flash_address_unchecked);
        //设置图片，显示信息
        String image_url = data.getStringExtra("image");
        ImageLoader2.display(ivStoreImage, image_url, true);
        tvStoreName.setText(name);
        tvStoreAddress.setText(address);

    }

    /**
     * 选择个人收货地址后，提交表单的参数填充到mAddressId中
     *
     * @param data
     */
    private void setPersonAddress(Intent data) {
        // Applies an address returned by the address picker: its id, name, phone and address fill
        // the card, the contact fields and mAddressId.
        rlPersonAddress.setVisibility(View.VISIBLE);//选择地址之后就设置UI的显示
        tvPersonTips.setVisibility(View.GONE);
        tvStoreTips.setVisibility(View.GONE);
        rlShopAddress.setVisibility(View.GONE);
        // Records a manual pick, so setPersonChoose uses mPersonAddressID from now on.
        mIsFirstPersonAddress = false;

        String phone = data.getStringExtra("phone");
        String address = data.getStringExtra("address");
        String name = data.getStringExtra("name");
        mPersonAddressID = data.getStringExtra("id");

        mAddressId = mPersonAddressID;
        //设置某个人地址
        tvPersonName.setText(name);
        tvPersonAddress.setText(address);
        tvPersonPhone.setText(phone);


        mAddressType = "address";


        //设置地址成功，改变当前用户的信息
        etName.setText(name);
        etPhone.setText(phone);


    }

    /***
     * 选择系统联系人，获取电话和姓名并填入文本中
     * 同时设置联系人头像
     *
     */
    private void chooseContact(Uri contactData) {
        ContentResolver resolver = mActivity.getContentResolver();
        // Cursor over the picked contact; moveToFirst positions it on that contact's row before
        // the name and id are read.
        mCursor = mActivity.managedQuery(contactData, null, null, null, null);
        mCursor.moveToFirst();
        String contactName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

        String contactID = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
        // Reads the phone rows for that contact id. Each row overwrites the name and phone fields,
        // so the last row's number wins.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactID}, null);
        long photo_id = 0;
        while (phoneCursor.moveToNext()) {

            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            photo_id = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

            etName.setText(contactName);
            // Dashes and spaces are removed, so "12-34 56" becomes "123456".
            etPhone.setText(phone.replace("-", "").replace(" ", ""));
        }
        phoneCursor.close();

        //设置联系人头像

        if (photo_id > 0) {
            // photo_id comes from the last phone row. A value above zero loads the contact's photo
            // through its content URI; otherwise a bundled image is shown.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactID));
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
            mContactPhoto = BitmapFactory.decodeStream(inputStream);

        } else {
            mContactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.flash_information);

        }
        //设置头像
        ivUserPhoto.setImageBitmap(mContactPhoto);

    }

    //对图片,存入集合并刷新布局
    public void resultOperation(Bitmap bitmap) {
        // The bitmap is added to the shared list. The adapter is created over that same list on
        // the first photo, so later photos only need notifyDataSetChanged.
        mBitmapList.add(bitmap);
        if (mAdapter == null) {
            mAdapter = new UploadImageFragmentAdapter(mActivity, mBitmapList, R.layout.item__order_upload_img, R.mipmap.order_add_photo, this);
            mAdapter.setVisibility(tvUpload, gvUpload);
            gvUpload.setAdapter(mAdapter);
            // Once any photo exists, the grid replaces the upload hint.
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
        } else {
            gvUpload.setVisibility(View.VISIBLE);
            tvUpload.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Applies picker results by request code. Address and store results also refetch their lists,
     * while car, contact, camera and album results act only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_ADDRESS_CODE:
                //选择地址后,将姓名和地址填入文本框

                if (mActivity.RESULT_OK == resultCode) {
                    // On RESULT_OK the list is refetched, normally without changing the form since
                    // mIsFirstPersonNet is false, and the picked address is applied straight from
                    // the extras.
                    getDefaultAddress();
                    setPersonAddress(data);

                } else if (RESULT_DEFAULT_ADDRESS == resultCode) {
                    // A default-address result sets the first-load flag again and clears
                    // isPersonAddressSet, so the refetched list selects the saved default.
                    mIsFirstPersonNet = true;
                    isPersonAddressSet = false;
                    getDefaultAddress();
                } else {
                    // Any other result, such as backing out, also sets the flag again but sets
                    // isPersonAddressSet. The card is then refreshed only if at most one address
                    // remains, which covers addresses deleted in the picker.
                    isPersonAddressSet = true;
                    mIsFirstPersonNet = true;
                    getDefaultAddress();
                }
                break;

            case REQUEST_SHOP_CODE:
                if (mActivity.RESULT_OK == resultCode) {
                    // On RESULT_OK the store list is refetched, and the picked store is applied
                    // from the extras.
                    getDefaultStore();
                    setStoreAddress(data);
                } else {
                    // Without a pick, the refetch refreshes the store card only if the list has at
                    // most one store.
                    mIsFirstStoreNet = true;
                    isStoreAddressSet = true;
                    getDefaultStore();
                }
                break;

            case REQUEST_CAR_CODE:
                if (mActivity.RESULT_OK == resultCode) {
                    // The car's name, id and image come from the extras; the car list is not
                    // fetched again.
                    String car_name = data.getStringExtra("car_name");
                    mCarId = data.getStringExtra("car_id");
                    String car_image = data.getStringExtra("image");
                    tvCarName.setText(car_name);
                    ImageLoader2.display(ivCarImage, car_image, false);
                }
                break;

            case REQUEST_CONTAST_CODE:
                if (mActivity.RESULT_OK == resultCode) {

                    try {
                        //这里有联系人权限判断，如果没有权限直接抛出异常
                        Uri contactData = data.getData();
                        //调用更新联系人信息方法
                        chooseContact(contactData);
                    } catch (Exception e) {
                        // Any exception while reading the contact shows the contacts-permission
                        // toast, whatever the cause.
                        ToastUtils.showToast("请打开联系人权限");
                    }
                }
                break;
            //相机
            case 3001:
                if (mActivity.RESULT_OK == resultCode) {
                    // Camera result: the photo is decoded from the path that CameraUtils holds.
                    String path = CameraUtils.getImagePath();
                    resultOperation(BitmapUtils.decodeFile(path));
                }
                break;
            //打开相册
            case 3003:
                if (mActivity.RESULT_OK == resultCode) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    // Album result: only the first selected path is decoded and attached.
                    resultOperation(BitmapUtils.decodeFile(pathList.get(0)));
                }
                break;


            default:
                break;
        }

    }



}
