/*
 * Collects a vehicle's plate, frame number, engine number and city, and runs a remote query for
 * its records. The province prefix comes back from ProvinceCodeActivity and the city name and code
 * from CityPickerActivity, both through onActivityResult. Pressing submit runs checkData, then
 * checkBeforeQuery, which enforces a daily limit and shows a loading dialog, and then searchBreak.
 * A "200" result counts one query in shared preferences under "break_query" and hands the raw
 * response to BreakResultActivity. Every other path dismisses the loading dialog, either in
 * checkBeforeQuery or in searchBreak's callbacks.
 */
package com.example.person_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.BreakQueryBean;
import com.example.utils.ApiUrls;
import com.example.utils.DateUtils;
import com.example.utils.DialogUtils;
import com.example.utils.PopupUtils;
import com.example.utils.SharedPrefsUtils;
import com.example.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 违章查询
 */

public class BreakSearchActivity extends BaseSecondActivity {

    @ViewInject(R.id.ed_num)
    private EditText edNum;

    @ViewInject(R.id.ed_shelf_num)
    private EditText edShelfNum;

    @ViewInject(R.id.ed_engine)
    private EditText edEngine;

    @ViewInject(R.id.tv_car_type)
    private TextView tvCarType;

    @ViewInject(R.id.tv_code)
    private TextView tvCode;

    @ViewInject(R.id.btn_commit)
    private Button btnCommit;

    @ViewInject(R.id.tv_city)
    private TextView tvCity;

    private View mParentView;

    private ClickListener mOnClickListener;

    private PopupWindow mCarTypeWindow;

    /**
     * The two request codes let onActivityResult tell which picker returned.
     */
    private final int REQUEST_PROVINCE_CODE = 1001;

    private final int REQUEST_CITY_CODE = 1002;

    /**
     * Set only from CityPickerActivity's city_code extra and sent as the city parameter. checkData
     * checks tvCity's text, and that text is set in the same branch as this code.
     */
    private String mCityCode;

    /**
     * Province prefix added in front of the typed plate. It defaults to 粤 until
     * ProvinceCodeActivity returns another code, so a typed AB123 is sent as 粤AB123.
     */
    private String mCode = "粤";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content root, used as the anchor when chooseCarType shows the popup.
        mParentView = findViewById(android.R.id.content);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__break_search, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Override
    public void initListener() {
        mOnClickListener = new ClickListener();
        tvCarType.setOnClickListener(mOnClickListener);
        tvCity.setOnClickListener(mOnClickListener);
        tvCode.setOnClickListener(mOnClickListener);
        btnCommit.setOnClickListener(mOnClickListener);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car_type:
                    chooseCarType();
                    break;
                case R.id.btn_commit:
                    // Fields are validated before checkBeforeQuery runs, because that method shows
                    // the loading dialog. A failed field check therefore never opens it.
                    if (checkData()) {
                        if(checkBeforeQuery()){
                            searchBreak();
                        }
                    }
                    break;
                // tv_small and tv_big live in the popup and share this listener. They can only be
                // clicked after chooseCarType has created mCarTypeWindow, so the dismiss calls
                // have a window to close.
                case R.id.tv_small:
                    tvCarType.setText("小型汽车");
                    mCarTypeWindow.dismiss();
                    break;
                case R.id.tv_big:
                    tvCarType.setText("大型货车");
                    mCarTypeWindow.dismiss();
                    break;
                case R.id.tv_code:
                    // mIntent is the inherited shared field. It is reused for each launch,
                    // including the result screen started in searchBreak.
                    mIntent = new Intent(getApplicationContext(), ProvinceCodeActivity.class);
                    startActivityForResult(mIntent, REQUEST_PROVINCE_CODE);
                    break;
                case R.id.tv_city:
                    mIntent = new Intent(getApplicationContext(), CityPickerActivity.class);
                    startActivityForResult(mIntent, REQUEST_CITY_CODE);
                    break;
            }
        }
    }

    /**
     * 选择车辆类型
     */
    private void chooseCarType() {
        View popContainer = getLayoutInflater().inflate(R.layout.popup__car_type, null);
        popContainer.findViewById(R.id.tv_small).setOnClickListener(mOnClickListener);
        popContainer.findViewById(R.id.tv_big).setOnClickListener(mOnClickListener);
        // Each call inflates a fresh popup and replaces mCarTypeWindow. The activity window is
        // dimmed to alpha 0.7 while the popup shows.
        mCarTypeWindow = PopupUtils.createPopup(this, popContainer);
        mCarTypeWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        PopupUtils.setWindowAlpha(this, 0.7f);
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing a toast and
     * focusing that field. The city is a TextView filled by the picker, so it only gets a toast.
     */
    private boolean checkData() {
            if (TextUtils.isEmpty(edNum.getText().toString())) {
                ToastUtils.showToast("请输入车牌号码");
                edNum.requestFocus();
            } else if (TextUtils.isEmpty(edShelfNum.getText().toString())) {
                ToastUtils.showToast("请输入车架码");
                edShelfNum.requestFocus();
            } else if (TextUtils.isEmpty(edEngine.getText().toString())) {
                ToastUtils.showToast("请输入发动机型号");
                edEngine.requestFocus();
            } else if (TextUtils.isEmpty(tvCity.getText().toString())) {
                ToastUtils.showToast("请选择要查询的城市");
            } else {
                return true;
            }
        return false;
    }

    /**
     * 查询违章数据
     */
    private void searchBreak() {
        RequestParams params = new RequestParams();
        params.put("key", "YOUR_JUHE_APP_KEY");
        params.put("dtype", "json");
        params.put("city", mCityCode);
        // hphm is the province prefix plus the typed plate. engineno takes the engine field and
        // classno takes the frame field.
        params.put("hphm", mCode+edNum.getText().toString());
        params.put("engineno", edEngine.getText().toString());
        params.put("classno", edShelfNum.getText().toString());
        mHttpClienter.get(ApiUrls.juheQueryUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                BreakQueryBean breakQueryBean = mGsonFormater.fromJson(response.toString(), BreakQueryBean.class);
                // resultcode is compared as a string. Only "200" uses up one of the day's queries,
                // and it passes the unparsed response on, so BreakResultActivity parses it again.
                switch (breakQueryBean.getResultcode()) {
                    case "200":
                        checkAfterQuery();
                        mIntent = new Intent(getApplicationContext(), BreakResultActivity.class);
                        mIntent.putExtra("result", response.toString());
                        startActivity(mIntent);
                        break;
                    default:
                        DialogUtils.dismissLoading();
                        // Any other resultcode maps the numeric error_code to a toast. A code not
                        // listed here only closes the loading dialog and shows nothing.
                        switch (breakQueryBean.getError_code()) {
                            case 203602:
                                ToastUtils.showToast("车辆信息不存在");
                                break;
                            case 203603:
                                ToastUtils.showToast("网络错误请重试");
                                break;
                            case 203604:
                                ToastUtils.showToast("错误的车牌号码");
                                break;
                            case 203605:
                                ToastUtils.showToast("没找到此城市代码或该城市正在维护");
                                break;
                            case 203606:
                                ToastUtils.showToast("车辆信息错误,请确认输入的信息正确");
                                break;
                            case 203607:
                                ToastUtils.showToast("交管局网络原因暂时无法查询");
                                break;
                            case 203608:
                                ToastUtils.showToast("您好,你所查询的城市正在维护或未开通查询");
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                // Transport or HTTP failures never reach checkAfterQuery, so they do not count
                // against the daily limit.
                DialogUtils.dismissLoading();
                ToastUtils.showToast("网络错误请重试");
            }
        });
    }

    /**
     * 检查用户是否能继续查询
     *
     * @return 可以查询返回true 不可查询返回false
     */
    private boolean checkBeforeQuery() {
        // The loading dialog opens first, so every exit must close it. The limit branch does that
        // here, and the true path leaves it to searchBreak's callbacks or checkAfterQuery.
        DialogUtils.showLoading(this);
        //判断查询次数
        String breakCount = SharedPrefsUtils.getString("break_query", null);
        if (!TextUtils.isEmpty(breakCount)) {
            String[] split = breakCount.split("/");
            String date = split[0];
            int count = Integer.parseInt(split[1]);
            // On the same day, a count of 5 or more blocks the query: "<today>/5" returns false,
            // while "<today>/4" allows a fifth query. A different date clears the key, so
            // checkAfterQuery restarts at 1.
            if (TextUtils.equals(DateUtils.getCurrentDate(), date)) {
                if (count >= 5) {
                    DialogUtils.dismissLoading();
                    ToastUtils.showLongToast("每天最多查询5次，请明天再来噢~");
                    return false;
                }
            }else {
                //跨天后重置
                SharedPrefsUtils.putString("break_query",null);
            }
        }
        return true;
    }

    /**
     * 查询结束：计数
     */
    private void checkAfterQuery(){
        // An empty key becomes "<today>/1". Otherwise the count is increased and written with
        // today's date, e.g. "<today>/4" becomes "<today>/5".
        String breakCount = SharedPrefsUtils.getString("break_query", null);
        if (TextUtils.isEmpty(breakCount)) {
            SharedPrefsUtils.putString("break_query", DateUtils.getCurrentDate() + "/" + 1);
        } else {
            String[] split = breakCount.split("/");
            String date =split[0];
            int count = Integer.parseInt(split[1]);
            SharedPrefsUtils.putString("break_query", DateUtils.getCurrentDate() + "/" + (count+1));
        }
        // This is where the loading dialog opened by checkBeforeQuery closes on the success path.
        DialogUtils.dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or without RESULT_OK, leave the fields and mCityCode
        // unchanged.
        switch (requestCode) {
            case REQUEST_CITY_CODE:
                if (resultCode == RESULT_OK) {
                    String city = data.getStringExtra("city_name");
                    tvCity.setText(city);
                    // The shown name and the code sent to the query are kept apart. The name only
                    // passes checkData, while mCityCode goes into the request.
                    mCityCode = data.getStringExtra("city_code");
                }
                break;
            case REQUEST_PROVINCE_CODE:
                if (resultCode == RESULT_OK) {
                    mCode = data.getStringExtra("code");
                    tvCode.setText(mCode + " >");
                }
                break;
        }
    }
}
