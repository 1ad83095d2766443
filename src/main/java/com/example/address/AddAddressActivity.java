/*
 * Collects a delivery address in a form and sends it to the server, either as an edit of an
 * existing record or as a new one, depending on the "state" extra. initData prefills the form from
 * a passed address entity. It also makes sure the shared area list in MyApplication.sAreaList is
 * loaded, from the database cache or else from the server. The area field opens a picker once that
 * list exists, and the picker's result supplies the province, city and county ids; a contact
 * picker can fill in the name and phone. Commit validates the form and shows a loading dialog, and
 * every request handler repeats its request after a token refresh on status 4001.
 */
package com.example.address;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cache.DbCacheHelper;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AddressBean;
import com.example.bean.PersonalAddressBean;
import com.example.global.MyApplication;
import com.example.utils.ToastUtils;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.DialogUtils;
import com.example.utils.ApiErrorHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseSecondActivity {

    @ViewInject(R.id.ed_name)
    private EditText edName;
    @ViewInject(R.id.ed_phone)
    private EditText edPhone;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;
    @ViewInject(R.id.ed_address)
    private EditText edAddress;
    @ViewInject(R.id.et_code)
    private EditText etCode;

    /**
     * Matched in onActivityResult to tell the area picker's result from the contact picker's
     * result.
     */
    private final int REQUEST_AREA_CODE = 1001;// 请求选择地区的请求码
    private final int REQUEST_CONTAST_CODE = 1002;// 请求选择联系人的请求码
    /**
     * Only the exact value "edit" routes a commit through editAddress; any other value adds a new
     * address.
     */
    private String mState;
    /**
     * Province, city and county ids sent with either request; set from mData in initData and
     * overwritten by the area picker result.
     */
    private String mPid;
    private String mCid;
    private String mAid;
    /**
     * When true, a successful add is followed by setDefaultAddress with the new id before the
     * screen closes.
     */
    private boolean mIsOne;
    /**
     * Address being edited, or null when adding; its fields prefill the form and its id identifies
     * the record in editAddress.
     */
    private PersonalAddressBean.DataEntity mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__add_address, null);
        return view;
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initData() {
        mState = getIntent().getStringExtra("state");
        mIsOne = getIntent().getBooleanExtra("is_one", false);
        mData = getIntent().getParcelableExtra("data");
        // The ids are kept along with the texts, so an edit that leaves the area untouched
        // resubmits the same province, city and county.
        if (mData != null) {
            edName.setText(mData.getTrue_name());
            edPhone.setText(mData.getMob_phone());
            tvArea.setText(mData.getArea_info());
            edAddress.setText(mData.getDetail());
            etCode.setText(mData.getZipcode());
            mPid = mData.getProvince_id();
            mCid = mData.getCity_id();
            mAid = mData.getCounty_id();
        }
        // 从缓存中读取地区数据
        String content = DbCacheHelper.loadContent(ApiUrls.loadAreaUrl);
        // 判断缓存内容是否为空
        if (!TextUtils.isEmpty(content)) {
            // The cached text is the full response saved by getDataFromServer, so it parses with
            // the same AddressBean type as a fresh response.
            MyApplication.sAreaList = mGsonFormater.fromJson(content, AddressBean.class).getData();
        } else {
            // Until this request succeeds the shared list stays unset and taps on the area field
            // are ignored.
            getDataFromServer();
        }
    }

    /**
     * 检查数据的合法
     */
    private boolean checkCommitData() {
        // Checks run in form order and stop at the first failure, showing a toast and, where a
        // field can be typed in, focusing it; the zip code is not checked.
        String name = edName.getText().toString();
        String phone = edPhone.getText().toString();
        String area = tvArea.getText().toString();
        String address = edAddress.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入收货人名称");
            edName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入联系方式");
            edPhone.requestFocus();
            return false;
        }
        // Length must be exactly 11 characters, e.g. "12345678901" passes while "1234567890" or
        // "123456789012" fails.
        if (!(phone.length() >= 11 && phone.length() <= 11)) {
            ToastUtils.showToast("手机号不合法，请重新输入");
            edPhone.requestFocus();
            return false;
        }
        // The area text is set only by the prefill or the picker, so there is no field to focus.
        if (TextUtils.isEmpty(area)) {
            ToastUtils.showToast("请选择区域");
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("请输入详细地址");
            edAddress.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 选择地址区域
     */
    @Event(R.id.tv_area)
    private void chooseAreaClick(View v) {
        // The list arrives from the cache in initData or later from getDataFromServer.
        if (MyApplication.sAreaList != null) {
            mIntent = new Intent(getApplicationContext(), ProvinceListActivity.class);
            // The result comes back under REQUEST_AREA_CODE and must carry p_data, c_data and
            // a_data extras for onActivityResult to read.
            startActivityForResult(mIntent, REQUEST_AREA_CODE);
        }
    }

    /**
     * 从通讯录中选择联系人
     */
    @Event(R.id.lly_contast)
    private void chooseContastClick(View v) {
        // The system contact picker returns a contact URI, which onActivityResult queries for the
        // name and phone rows.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTAST_CODE);
    }

    /**
     * 提交地址
     */
    @Event(R.id.btn_commit)
    private void commitAddressClick(View v) {
        // The loading dialog shown here is dismissed by the request handlers; on a 4001 the
        // request repeats with the dialog still showing.
        if (checkCommitData()) {
            DialogUtils.showLoading(this);
            if (mState.equals("edit")) {
                editAddress();
            } else {
                addAddress();
            }
        }
    }

    /**
     * 从服务器获取地区数据
     */
    @Override
    public void getDataFromServer() {
        // The token travels in the URL. Status 4001 refreshes the token and repeats the request,
        // and a transport failure shows a message instead.
        mHttpClienter.get(ApiUrls.loadAreaUrl + MyApplication.getToken(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                // Parses the whole response into AddressBean so the status and the area list come
                // from one object.
                AddressBean bean = mGsonFormater.fromJson(jsonObject.toString(), AddressBean.class);
                switch (bean.getStatus()) {
                    case 200: // 地址获取成功，保存内容到缓存
                        // The raw response is cached under the URL without the token, which is the
                        // same key initData loads.
                        DbCacheHelper.saveContent(ApiUrls.loadAreaUrl, jsonObject.toString(), new Date());
                        MyApplication.sAreaList = bean.getData();
                        break;
                    case 4001: // token过期
                        MyApplication.getNetToken();
                        // The repeat rebuilds the URL with MyApplication.getToken(), so it uses
                        // whatever token is current at that moment.
                        getDataFromServer();
                        break;
                    default:
                        ApiErrorHandler.showErrorMessage(bean.getStatus());
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * 编辑收货地址
     */
    private void editAddress() {
        // Sends the same fields as addAddress plus the record id, so mData must be non-null
        // whenever the state is "edit".
        RequestParams params = new RequestParams();
        params.put("id", mData.getId());
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("true_name", edName.getText().toString());
        params.put("province_id", mPid);
        params.put("city_id", mCid);
        params.put("county_id", mAid);
        params.put("area_info", tvArea.getText().toString());
        params.put("detail", edAddress.getText().toString() );
        params.put("mob_phone", edPhone.getText().toString());
        params.put("zipcode", etCode.getText().toString());
        // The token is appended to the URL; a repeat after a 4001 rebuilds the parameters from the
        // form as it is then.
        mHttpClienter.post(AddAddressActivity.this, ApiUrls.editReceiverAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    // Cases 200 and 4001 return before the shared error path below. Case 9999
                    // dismisses the dialog and closes the screen, then breaks into that path. Any
                    // other status only shows its message and dismisses the dialog.
                    switch (status) {
                        case 200:// 编辑收货地址成功
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("修改成功");
                            setResult(RESULT_OK);
                            finish();
                            return;
                        case 4001:// token过期
                            MyApplication.getNetToken();
                            editAddress();
                            return;
                        case 9999:
                            DialogUtils.dismissLoading();
                            finish();
                            break;
                    }
                    ApiErrorHandler.showErrorMessage(status);
                    DialogUtils.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * 添加收货地址
     */
    private void addAddress() {
        RequestParams params = new RequestParams();
        params.put("user_id", UserInfoHelper.getUserId());
        params.put("true_name", edName.getText().toString());
        params.put("province_id", mPid);
        params.put("city_id", mCid);
        params.put("county_id", mAid);
        params.put("area_info", tvArea.getText().toString());
        params.put("detail", edAddress.getText().toString() );
        params.put("mob_phone", edPhone.getText().toString());
        params.put("zipcode", etCode.getText().toString());
        // The response's status decides the outcome; on 200 its data field holds the new record's
        // id.
        mHttpClienter.post(AddAddressActivity.this, ApiUrls.addReceiverAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 200:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("添加成功");
                            // This id is what setDefaultAddress sends and later saves as the
                            // user's default.
                            final String addressId = jsonObject.getString("data");
                            // In either branch RESULT_OK is set before closing; with mIsOne the
                            // screen stays open until the default request answers.
                            if (mIsOne) {
                                setDefaultAddress(addressId);
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                            break;
                        case 4001: // token过期
                            MyApplication.getNetToken();
                            // Repeats the whole post with the form's current values after asking
                            // for a new token.
                            addAddress();
                            break;
                        default:
                            ApiErrorHandler.showErrorMessage(status);
                            DialogUtils.dismissLoading();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络连接失败，请稍后重试");
            }
        });

    }

    /**
     * 设为默认地址
     */
    private void setDefaultAddress(final String addressId) {
        RequestParams params = new RequestParams();
        // Sent as query parameters of a GET, identifying the user by name rather than by id.
        params.add("address_id", addressId);
        params.add("user_name", UserInfoHelper.getUserName());
        mHttpClienter.get(ApiUrls.setDefaultAddressUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    // Only 200 and 4001 act here; any other status leaves the screen open, with
                    // the dialog already dismissed by addAddress.
                    switch (jsonObject.getInt("status")) {
                        case 200: // 设置默认地址成功
                            UserInfoHelper.setAddressId(addressId);// 保存默认地址id
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 4001: // token过期
                            MyApplication.getNetToken();
                            setDefaultAddress(addressId);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // The address is already added, so the screen closes as after a plain add rather
                // than invite a second commit.
                ToastUtils.showToast("网络连接失败，请稍后重试");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On RESULT_OK all three extras are read without null checks, so the picker must
            // supply each one.
            case REQUEST_AREA_CODE:
                if (resultCode == RESULT_OK) {
                    AddressBean.DataEntity p_data = data.getParcelableExtra("p_data");
                    AddressBean.DataEntity c_data = data.getParcelableExtra("c_data");
                    AddressBean.DataEntity a_data = data.getParcelableExtra("a_data");
                    mPid = p_data.getId();
                    mCid = c_data.getId();
                    mAid = a_data.getId();
                    // The three names are joined with single spaces, e.g. A, B and C give "A B C",
                    // and this text is later sent as area_info.
                    String area = p_data.getAreaname() + " " + c_data.getAreaname() + " " + a_data.getAreaname();
                    tvArea.setText(area);
                    // Selecting an area replaces any typed zip code with the county's zip code.
                    etCode.setText(a_data.getZipcode());
                }
                break;
            case REQUEST_CONTAST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        // 得到ContentResolver对象
                        ContentResolver cr = getContentResolver();
                        // 取得电话本中开始一项的光标
                        Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                        // The picker returns one contact, so the first row holds its display name
                        // and id.
                        cursor.moveToFirst();
                        // 取得联系人姓名
                        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        String name = cursor.getString(nameIndex);
                        String phone = "";
                        // 取得联系人ID
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                        // 取得电话号码
                        Cursor phone_cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                "contact_id = ?", new String[]{contactId}, null);
                        try {
                            // Each phone row overwrites both fields, so the last number read wins;
                            // a contact with no phone rows leaves the fields unchanged.
                            while (phone_cursor.moveToNext()) {
                                phone = phone_cursor.getString(phone_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                edName.setText(name);
                                // Hyphens and spaces are stripped, e.g. "123-4567 8901" becomes
                                // "12345678901", which then passes the 11-character check.
                                edPhone.setText(phone.replace("-", "").replace(" ", ""));
                            }
                        } finally {
                            // Closing in finally releases the phone cursor even when reading a row
                            // throws.
                            phone_cursor.close();
                        }
                    } catch (Exception e) {
                        // Any failure in the lookup, not only a missing permission, shows this
                        // message.
                        ToastUtils.showToast("请打开联系人权限");
                    }
                }
                break;
        }
    }
}
