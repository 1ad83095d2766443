/*
 * Last step of adding a car. It shows the chosen vehicle and series type from the intent extras
 * and collects a purchase month, a mileage and, when no VIN is already known, a VIN typed by the
 * user. realTimeCheck runs after each picker choice and each VIN edit, and enables the commit
 * button only when the required fields are filled. saveCarInfo posts the selection IDs, mileage
 * and month, plus either the cached value from MyApplication as image_base64 or the VIN. On status
 * 200 it clears that cache, returns RESULT_OK and finishes.
 */
package com.example.car_manager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.CarSeriesTypeBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PickerUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 车辆信息
 */
public class CarMessageActivity extends BaseSecondActivity {
    @ViewInject(R.id.et_vin)
    private EditText etVin;
    @ViewInject(R.id.tv_vehicle_name)
    private TextView tvVehicleName;
    @ViewInject(R.id.tv_buy_time)
    private TextView tvBuyTime;
    @ViewInject(R.id.tv_travel_kilometre)
    private TextView tvTravelKilometre;
    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;
    @ViewInject(R.id.tv_brand_series)
    private TextView tvBrandSeries;
    @ViewInject(R.id.btn_commit)
    private Button btnCommit;
    @ViewInject(R.id.rl_vin)
    private RelativeLayout rlVin;
    /**
     * From the series_id extra; sent as car_series_id.
     */
    private String mSeriesId;
    /**
     * Value cached in MyApplication; when non-empty it is sent as image_base64 instead of a VIN,
     * and the VIN row is hidden.
     */
    private String mVinCode;
    /**
     * From the vin extra; when that is absent it stays null until saveCarInfo fills it from the
     * typed text.
     */
    private String mVin;
    private TimePickerView mTimePick;
    /**
     * Both stay 0 until a date is picked; the commit button is gated on the buy-time label, not on
     * these fields.
     */
    private int mYear;
    private int mMonth;
    private CarSeriesTypeBean.DataEntity mDataEntity;
    private OptionsPickerView mKilometrePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__car_message, null);
    }
    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
    @Override
    public void initData() {
        initTimePicker();
        initKilometrePicker();
        mVinCode = MyApplication.getCache();
        mVin = getIntent().getStringExtra("vin");
        // Hides manual VIN entry when either source already supplies a value.
        if (!TextUtils.isEmpty(mVinCode)|| !TextUtils.isEmpty(mVin)) {
            rlVin.setVisibility(View.GONE);
        }
        String vehicleName = getIntent().getStringExtra("vehicle_name");
        mSeriesId = getIntent().getStringExtra("series_id");
        // The data_entity extra is required: its name is read straight away, and its IDs are read
        // again in saveCarInfo.
        mDataEntity = (CarSeriesTypeBean.DataEntity) getIntent().getSerializableExtra("data_entity");
        tvBrandSeries.setText(mDataEntity.getName());
        tvVehicleName.setText(vehicleName);
        ImageLoader2.display(ivPreview, getIntent().getStringExtra("logo_url"), false);
    }
    private void initTimePicker() {
        // Starts at the current date, since no purchase date is known yet.
        mTimePick = PickerUtils.createTimePicker(this, new Date(), false);
        mTimePick.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH) + 1;
                tvBuyTime.setText(mYear + "-" + mMonth);
                realTimeCheck();
            }
        });
    }
    public void initKilometrePicker() {
        final ArrayList<String> options = new ArrayList<>();
        for (int i = 5000; i <= 300000; i += 5000) {
            options.add(i + "KM");
        }
        // Index 4 preselects the fifth option, 25000KM (5000 × 5); the label only changes once the
        // user confirms a choice.
        mKilometrePicker = PickerUtils.createOptionsPicker(this, "行驶里程", options, 4);
        mKilometrePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvTravelKilometre.setText(options.get(options1));
                realTimeCheck();
            }
        });
    }

    @Override
    public void initListener() {
        // Only onTextChanged rechecks, so every keystroke in the VIN field re-evaluates the
        // button.
        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realTimeCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.rl_travel_kilometre)
    private void chooseKillometreClick(View view) {
        mKilometrePicker.show();
    }
    @Event(R.id.rl_buy_time)
    private void chooseBuyTimeClick(View view) {
        mTimePick.show();
    }
    @Event(R.id.btn_commit)
    private void saveCarInfoClick(View view) {
        DialogUtils.showLoading(this);
        saveCarInfo();
    }
    public void saveCarInfo(){
        // E.g. "25000KM" becomes "25000".
        String kilometer = tvTravelKilometre.getText().toString().replace("KM", "").trim();
        RequestParams params = new RequestParams();
        if (mVin == null){
            mVin = etVin.getText().toString().trim();
        }
        // A non-empty cached value always wins; the VIN is then not sent even if one is known.
        if (!TextUtils.isEmpty(mVinCode)) {
            params.add("image_base64", mVinCode);
        }else{
            params.add("VIN", mVin);
        }
        params.add("user_id", UserInfoHelper.getUserId());
        params.add("car_type_id", mDataEntity.getCar_type_id());
        params.add("car_brand_id", mDataEntity.getCar_brand_id());
        params.add("car_manufacturer_id", mDataEntity.getCar_manufacturer_id());
        params.add("car_series_id", mSeriesId);
        params.add("currentMeters", kilometer);
        // The day is fixed at 01 and the month is not padded, e.g. 2020 and 5 give "2020-5-01".
        params.add("birth", mYear + "-" + mMonth + "-01");
        mHttpClienter.post(ApiUrls.saveCarUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            DialogUtils.dismissLoading();
                            // Clearing the cache means the next car added starts without the
                            // previous value.
                            MyApplication.setCache(null);
                            ToastUtils.showToast("保存成功");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        // The loading dialog stays up while the save is rebuilt and resent with
                        // the refreshed token.
                        case 4001:
                            MyApplication.getNetToken();
                            saveCarInfo();
                            break;
                        default:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("保存失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.dismissLoading();
                    ToastUtils.showToast("保存失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("保存失败");
            }
        });

    }
    /**
     * With neither a cached value nor a vin extra, the button needs a buy time, a mileage and
     * exactly 17 VIN characters after trimming, so a 16-character VIN keeps it disabled. Otherwise
     * the buy time and mileage alone are enough.
     */
    private void realTimeCheck() {
        String buyTime = tvBuyTime.getText().toString().trim();
        String kilometre = tvTravelKilometre.getText().toString().trim();
        String vin = etVin.getText().toString().trim();
        if (mVinCode == null && mVin == null){
            if (!TextUtils.isEmpty(buyTime) && !TextUtils.isEmpty(kilometre)&&!TextUtils.isEmpty(vin)) {
                if (vin.length() == 17) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            } else {
                btnCommit.setEnabled(false);
            }
        }else{
            if (!TextUtils.isEmpty(buyTime) && !TextUtils.isEmpty(kilometre)) {
                btnCommit.setEnabled(true);
            } else {
                btnCommit.setEnabled(false);
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while either picker isShowing(). Otherwise it falls through
            // to the default handling.
            if (mTimePick != null && mTimePick.isShowing() || mKilometrePicker != null && mKilometrePicker.isShowing()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
