/*
 * Shows one car's details, fetched by car_id, and lets the user change the purchase month, the
 * mileage and the default flag. getDataFromServer loads the record; on status 200 loadServerData
 * fills the views, parses the birthday into mYear/mMonth/mDay, and only then builds both pickers,
 * set to the stored values. Before that the pickers are null, so their rows ignore taps. The
 * button bound to btn_delete_car shows a loading dialog and calls editCarInfo, which posts the
 * month, the mileage read back from its text view, and the default flag. On status 200 the screen
 * returns RESULT_OK and finishes.
 */
package com.example.car_manager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.CarDetailBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.AppLog;
import com.example.utils.DialogUtils;
import com.example.utils.ImageLoader2;
import com.example.utils.PickerUtils;
import com.example.utils.ToastUtils;
import com.example.utils.UserInfoHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 车辆详情
 */
public class CarDetailActivity extends BaseSecondActivity {
    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;
    @ViewInject(R.id.tv_currentmeters)
    private TextView tvCurrentmeters;
    @ViewInject(R.id.tv_vehicle)
    private TextView tvVehicle;
    @ViewInject(R.id.tv_car_type)
    private TextView tvCarType;
    @ViewInject(R.id.iv_vin)
    private ImageView ivVin;
    @ViewInject(R.id.tv_birthday)
    private TextView tvBirthday;
    @ViewInject(R.id.ll_default)
    private LinearLayout llDefault;
    @ViewInject(R.id.cb_default)
    private CheckBox cbDefault;
    @ViewInject(R.id.tv_vin)
    private TextView tvVin;
    /**
     * Read from the car_id extra and used by both the detail request and the update request.
     */
    private String carId;
    private CarDetailBean.DataEntity mData;
    private TimePickerView mTimePick;
    /**
     * Set from the server birthday; the time picker later overwrites only mYear and mMonth, never
     * mDay.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private OptionsPickerView mKilometrePicker;
    /**
     * True when the car is already the default; this hides the default checkbox row and forces
     * is_default to 是 on update.
     */
    boolean isDefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request sends carId, so initData must already have run inside super.onCreate.
        getDataFromServer();
    }
    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__car_detail, null);
    }
    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }
    @Override
    public void initData() {
        ImageLoader2.display(ivPreview, getIntent().getStringExtra("car_photo"), false);
        carId = getIntent().getStringExtra("car_id");
        isDefault = getIntent().getBooleanExtra("is_default",false);
        if (isDefault){
            llDefault.setVisibility(View.GONE);
        }
    }
    @Event(R.id.rl_currentmeters)
    private void chooseKillometreClick(View view) {
        // Null until loadServerData has run, so a tap before the data arrives does nothing.
        if (mKilometrePicker != null) {
            mKilometrePicker.show();
        }
    }
    @Event(R.id.rl_bitrhday)
    private void chooseBuyTimeClick(View view) {
        if (mTimePick != null) {
            mTimePick.show();
        }
    }
    @Event(R.id.btn_delete_car)
    private void editCarInfoClick(View view) {
        // Each response branch dismisses this dialog except 4001, which keeps it shown while the
        // update is resent.
        DialogUtils.showLoading(this);
        editCarInfo();
    }
    private void initTimePicker() {
        // Lenient numeric parsing accepts one-digit fields, so mYear 2018, mMonth 3, mDay 15 gives
        // "2018-3-15", which parses to that date. On ParseException mTimePick stays null and the
        // buy-time row ignores taps.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mTimePick = PickerUtils.createTimePicker(this, format.parse(mYear + "-" + mMonth + "-" + mDay), false);
            mTimePick.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mYear = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, hence the +1; the day of the chosen date is
                    // discarded.
                    mMonth = calendar.get(Calendar.MONTH) + 1;
                    tvBirthday.setText(mYear + "年" + mMonth + "月");
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    public void initKilometrePicker(int currentmiles) {
        final ArrayList<String> options = new ArrayList<>();
        int selectItem = 0;
        // Builds 60 options, 5000KM to 300000KM in steps of 5000. selectItem is the index of an
        // exact match: 15000 gives j = 2, while 12345 matches nothing and leaves index 0 (5000KM).
        for (int i = 5000, j = 0; i <= 300000; i += 5000, j++) {
            if (i == currentmiles) selectItem = j;
            options.add(i + "KM");
        }
        mKilometrePicker = PickerUtils.createOptionsPicker(this, "行驶里程", options, selectItem);
        mKilometrePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the label changes; editCarInfo reads the mileage back from this text.
                tvCurrentmeters.setText(options.get(options1));
            }
        });
    }
    @Override
    public void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.add("car_id",carId);
        mHttpClienter.get(ApiUrls.carDetailUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("response=" + response.toString());
                CarDetailBean bean = mGsonFormater.fromJson(response.toString(), CarDetailBean.class);
                // mData is assigned before the status is checked, but it is only used on 200.
                mData = bean.getData();
                switch (bean.getStatus()) {
                    case 200:
                        loadServerData();
                        break;
                    case 4001:
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showToast("加载失败");
            }
        });
    }
    private void loadServerData() {
        // Requires mData to be set and non-null, which only the 200 branch guarantees.
        tvVehicle.setText(mData.getBrand() + " " + mData.getSeries());
        tvCarType.setText(mData.getCar_type());
        try {
            // An empty VIN string shows the VIN image instead of the text. A null car_vin throws
            // here, and the catch logs it and leaves both views as the layout defines them.
            if (mData.getCar_vin().equals("")) {
                ImageLoader2.display(ivVin, mData.getVin_image(), false);
                ivVin.setVisibility(View.VISIBLE);
                tvVin.setVisibility(View.GONE);
            } else {
                tvVin.setText(mData.getCar_vin());
                tvVin.setVisibility(View.VISIBLE);
                ivVin.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            AppLog.logError(e.toString());
        }
        // Expects at least three dash-separated numbers. "2018-03-15" shows "2018年03月", keeping
        // the leading zero because the raw text is used, and stores 2018, 3 and 15.
        String[] split = mData.getBirthday().split("-");
        tvBirthday.setText(split[0] + "年" + split[1] + "月");
        mYear = Integer.parseInt(split[0]);
        mMonth = Integer.parseInt(split[1]);
        mDay = Integer.parseInt(split[2]);
        // Runs after the fields are parsed, because the picker's start date is built from them.
        initTimePicker();
        // currentmeters must contain a dot: "15000.00" becomes 15000. Without a dot, indexOf
        // returns -1 and substring throws.
        String meters = mData.getCurrentmeters().substring(0, mData.getCurrentmeters().indexOf("."));
        int currentMiles = Integer.parseInt(meters);
        tvCurrentmeters.setText(currentMiles + "KM");
        initKilometrePicker(currentMiles);
    }
    private void editCarInfo() {
        // Turns the label back into a number string, e.g. "15000KM" becomes "15000"; any commas
        // are stripped as well.
        String currentMeters = tvCurrentmeters.getText().toString().replace("KM", "");
        while (currentMeters.contains(",")) {
            currentMeters = currentMeters.replace(",", "");
        }
        RequestParams params = new RequestParams();
        params.add("user_id", UserInfoHelper.getUserId());
        params.add("car_id", carId);
        // The day is always sent as 1, and the month is not zero-padded, e.g. "2018-3-1".
        params.add("birth", mYear + "-" + mMonth + "-1");
        params.add("currentMeters", currentMeters);
        params.add("image_base64","");
        // Traced cases: checked gives 是; unchecked on a non-default car gives 否; a car that was
        // already the default is given 是 by the later block whatever the checkbox says.
        if (cbDefault.isChecked()){
            params.add("is_default","是");
        }else if (!isDefault) {
            params.add("is_default","否");
        }
        if (isDefault){
            params.add("is_default","是");
        }
        mHttpClienter.post(ApiUrls.updateCarInfoUrl + MyApplication.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("status")) {
                        case 200:
                            // The stored car name is updated only when this car was just made the
                            // default via the checkbox.
                            if(cbDefault.isChecked()){
                                UserInfoHelper.setCarName(tvVehicle.getText().toString().trim());
                            }
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("修改成功");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        // On 4001 the token is refreshed and the whole update rebuilt from the
                        // current views and sent again.
                        case 4001:
                            MyApplication.getNetToken();
                            editCarInfo();
                            break;
                        default:
                            DialogUtils.dismissLoading();
                            ToastUtils.showToast("修改失败");
                            break;
                    }
                } catch (JSONException e) {
                    DialogUtils.dismissLoading();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                DialogUtils.dismissLoading();
                ToastUtils.showToast("修改失败");
            }
        });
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
