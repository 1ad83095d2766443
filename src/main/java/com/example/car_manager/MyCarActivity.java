/*
 * Shows the user's cars from the server, and either opens a car's details or, when launched with
 * "is_select", returns the chosen car to the caller. getDataFromServer posts the user id and fills
 * mCarList. It then moves one car into a fixed header view: the only car, or the one whose
 * is_default is "1". The remaining cars appear as adapter rows. mCarList is the adapter's data, so
 * each change to it is followed by an adapter notify call. A RESULT_OK from the add-car or detail
 * screen clears and reloads the list, and a confirmed long-press delete removes one row after the
 * server answers with status 200.
 */
package com.example.car_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.CarListBean;
import com.example.global.MyApplication;
import com.example.utils.ApiUrls;
import com.example.utils.UserInfoHelper;
import com.example.utils.ImageLoader2;
import com.example.utils.DialogUtils;
import com.example.view.MaterialDesignDialog;
import com.example.view.TitleBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;

public class MyCarActivity extends BaseSecondActivity {
    /**
     * Request code shared by every screen started for a result here, so onActivityResult treats a
     * RESULT_OK from adding a car and from car details the same way.
     */
    private final int REQUEST_CODE = 1001;
    //车辆预览图
    private ImageView ivBrandSeries;
    //车辆品牌/系列
    private TextView tvBrandSeries;
    //车型名字
    private TextView tvVehicleName;
    //第一辆车的默认
    private LinearLayout llDefault;
    /**
     * Backing list of the adapter; after loading it holds the cars other than the one moved into
     * the header by loadNormalCar.
     */
    private List<CarListBean.DataEntity> mCarList = new ArrayList<>();
    //默认车辆的Bean
    private CarListBean.DataEntity mDefaultBean;
    //是否是选择
    private boolean mIsSelect;
    private boolean mGetType;
    /**
     * Created in initData; initHeadView and initListener both use it, so it must exist before they
     * run.
     */
    private CarListAdapter mAdapter;
    //设置别的车辆的视图
    private View mHeadOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示出加载动画
        showLoadingAnim();
        // The request goes out right after creation, and the loading animation stays up until a
        // response handler hides it.
        getDataFromServer();
    }


    @Override
    public View initView() {
        View mMyCarView = getLayoutInflater().inflate(R.layout.activity__my_car, null);
        return mMyCarView;
    }

    /**
     * 注册EVentbus
     */
    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * 反注册EventBus
     */
    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络断开时显示失败视图
     *
     * @param event 事件名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(String event) {
        // Only the "unNetWork" string reacts; any other String posted on the bus is ignored.
        if (event.equals("unNetWork")) {
            llFailure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
//         是否是选择
        mIsSelect = getIntent().getBooleanExtra("is_select", false);
        mGetType = getIntent().getBooleanExtra("get_type", false);
        // The adapter is built on mCarList itself, so later adds and removes on that list change
        // what it draws once notified.
        mAdapter = new CarListAdapter(R.layout.item__car, mCarList);
        mAdapter.openLoadAnimation(3);
        // The default-car header is attached once here and is not removed on reload, unlike
        // mHeadOther.
        initHeadView();
    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnLeftClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                //如果注册成功
                if (MyApplication.sIsRegister) {
                    MyApplication.sIsRegister = false;
                    mIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mIntent);
                } else {
                    finish();
                }
            }
        });
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                mIntent = new Intent(getApplicationContext(), ChooseCarTypeActivity.class);
                // Started for a result so that a newly added car triggers a reload in
                // onActivityResult.
                startActivityForResult(mIntent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void initListener() {
        // Relies on initHeadView having run in initData, since llDefault is created there.
        llDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the header car goes back to the caller with car_id, car_name and
                // image, then the screen closes. For example, brand "A", series "B" and type "C"
                // give car_name "A B C". Otherwise the detail screen opens.
                if (mIsSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("car_id", mDefaultBean.getCar_id());
                    if (mGetType) {
                        intent.putExtra("car_name", mDefaultBean.getBrand_name() + " " + mDefaultBean.getSeries_name() + " " +
                                mDefaultBean.getType_name());
                    }
                    else {
                        intent.putExtra("car_name", mDefaultBean.getBrand_name() + " " + mDefaultBean.getSeries_name() + " " +
                                mDefaultBean.getType_name());
                    }
                    intent.putExtra("image", mDefaultBean.getCar_photo());
                    setResult(RESULT_OK, intent);
                    MyCarActivity.this.finish();
                } else {
                    mIntent = new Intent(getApplicationContext(), CarDetailActivity.class);
                    mIntent.putExtra("car_id", mDefaultBean.getCar_id());
                    mIntent.putExtra("car_photo", mDefaultBean.getCar_photo());
                    // is_default true marks the header car for the detail screen; list rows pass
                    // false.
                    mIntent.putExtra("is_default", true);
                    startActivityForResult(mIntent, REQUEST_CODE);
                }
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row is read from mCarList, the same list the adapter draws.
                CarListBean.DataEntity currentTiem = mCarList.get(position);
                if (mIsSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("car_id", currentTiem.getCar_id());
                    if (mGetType) {
                        intent.putExtra("car_name", currentTiem.getBrand_name() + " " + currentTiem.getSeries_name() + " " +
                                currentTiem.getType_name());
                    }
                    else {
                        intent.putExtra("car_name", currentTiem.getBrand_name() + " " + currentTiem.getSeries_name() + " " +
                                currentTiem.getType_name());
                    }
                    intent.putExtra("image", currentTiem.getCar_photo());
                    setResult(RESULT_OK, intent);
                    MyCarActivity.this.finish();
                } else {
                    mIntent = new Intent(getApplicationContext(), CarDetailActivity.class);
                    mIntent.putExtra("car_id", currentTiem.getCar_id());
                    mIntent.putExtra("car_photo", currentTiem.getCar_photo());
                    mIntent.putExtra("is_default", false);
                    startActivityForResult(mIntent, REQUEST_CODE);
                }
            }
        });

        mAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // Deletion only starts after the user confirms the dialog; position is final so
                // the callback can use it.
                DialogUtils.showDialog(MyCarActivity.this, "您确定删除此车辆吗？", null, new MaterialDesignDialog.MateriaOption() {
                    @Override
                    public void action() {
                        String car_id = mCarList.get(position).getCar_id();
                        deleteCar(car_id, position);
                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    //添加车辆的点击
    @Event({R.id.ll_no_car})
    private void addCarClick(View view) {
        // Reached from the view shown when the list is empty; it opens the same add-car screen as
        // the title bar's right button.
        mIntent = new Intent(getApplicationContext(), ChooseCarTypeActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE);
    }

    //初始化头布局
    private void initHeadView() {
        // Inflated with no parent and added as the adapter's header; loadNormalCar later fills its
        // image and text views.
        View mHeadDefault = getLayoutInflater().inflate(R.layout.item__swipe_head, null);
        llDefault = (LinearLayout) mHeadDefault.findViewById(R.id.ll_default);
        ivBrandSeries = (ImageView) mHeadDefault.findViewById(R.id.iv_preview);
        tvBrandSeries = (TextView) mHeadDefault.findViewById(R.id.tv_brand_series);
        tvVehicleName = (TextView) mHeadDefault.findViewById(R.id.tv_vehicle_name);
        mAdapter.addHeaderView(mHeadDefault);
    }

    //删除车辆的网络链接
    private void deleteCar(final String carId, final int position) {
        // 添加参数等内容
        RequestParams mParams = new RequestParams();
        // The request carries the user id and car id, and the token is appended to the URL.
        mParams.add("user_id", UserInfoHelper.getUserId());
        mParams.add("car_id", carId);
        // 请求服务器
        mHttpClienter.post(ApiUrls.deleteCarUrl + MyApplication.getToken(), mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    switch (status) {
                        case 200:
                            // The row leaves mCarList only after status 200, so a failed request
                            // or any other status leaves the list as it was.
                            mCarList.remove(position);
                            // When the last row goes, the second header is removed too, leaving
                            // only the default-car header.
                            if (mCarList.size() == 0) {
                                // The notified adapter position is the list index plus one,
                                // shifting past the leading header view.
                                mAdapter.notifyItemRemoved(position + 1);
                                mAdapter.removeHeaderView(mHeadOther);
                            } else {
                                mAdapter.notifyItemRemoved(position + 1);
                            }
                            break;
                        case 4001:
                            // For status 4001 getNetToken is called and the same delete is sent
                            // again with the same car id and position.
                            MyApplication.getNetToken();
                            deleteCar(carId, position);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                //请求失败，车辆保留在列表中
            }
        });
    }


    /**
     * 车辆列表适配器
     */
    private class CarListAdapter extends BaseQuickAdapter<CarListBean.DataEntity> {

        public CarListAdapter(int layoutResId, List<CarListBean.DataEntity> data) {
            super(layoutResId, data);
        }

        /**
         * Each row shows only the series and type names, while the default header text joins brand
         * and series.
         */
        @Override
        protected void convert(BaseViewHolder helper, CarListBean.DataEntity item) {
            //设置系列
            helper.setText(R.id.tv_brand_series, item.getSeries_name());
            //设置车型的名字
            helper.setText(R.id.tv_vehicle_name, item.getType_name());
            //加载图片
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_preview), item.getCar_photo(), false);
        }
    }

    @Override
    public void getDataFromServer() {
        // 添加参数等内容
        RequestParams mParams = new RequestParams();
        mParams.add("user_id", UserInfoHelper.getUserId());
        // 请求服务器
        mHttpClienter.post(ApiUrls.carListUrl + MyApplication.getToken(), mParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                // The response is parsed with Gson into CarListBean before its status is checked.
                CarListBean mCarListBean = mGsonFormater.fromJson(response.toString(), CarListBean.class);
                switch (mCarListBean.getStatus()) {
                    case 200:
                        // Items are appended, so a reload depends on onActivityResult having
                        // cleared mCarList first.
                        for (CarListBean.DataEntity item : mCarListBean.getData()) {
                            mCarList.add(item);
                        }
                        //如果没有车则显示添加车辆的视图
                        if (mCarList.size() == 0) {
                            // With no cars only the add-car view shows, and the adapter is not set
                            // on the list.
                            llNo.setVisibility(View.VISIBLE);
                            hideLoadingAnim();
                        } else if (mCarList.size() == 1) {
                            // A single car goes straight into the header, leaving mCarList empty,
                            // so the list shows only the header.
                            loadNormalCar(mCarList.get(0), 0);
                            lvContent.setAdapter(mAdapter);
                            hideLoadingAnim();
                            //如果是一辆车
                        } else if (mCarList.size() > 1) {
                            // With several cars a second header is added, then loadServerData
                            // picks the default car out of the list.
                            mHeadOther = getLayoutInflater().inflate(R.layout.item__swipe_head_other, null);
                            mAdapter.addHeaderView(mHeadOther);
                            loadServerData();
                        }
                        break;
                    case 4001:
                        // Status 4001 calls getNetToken and repeats the whole list request.
                        MyApplication.getNetToken();
                        getDataFromServer();
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                // A failure hides the loading animation and shows the failure view.
                hideLoadingAnim();
                llFailure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the header views from item and removes it from mCarList at index i, so it is drawn
     * once as the header and not again as a row. Example: with cars [X, Y] and Y as default, i is
     * 1 and the list becomes [X].
     */
    private void loadNormalCar(CarListBean.DataEntity item, int i) {
        mDefaultBean = item;
        //设置品牌和系列
        tvBrandSeries.setText(mDefaultBean.getBrand_name() + mDefaultBean.getSeries_name());
        //设置车型的名字
        tvVehicleName.setText(mDefaultBean.getType_name());
        //加载图片
        ImageLoader2.display(ivBrandSeries, mDefaultBean.getCar_photo(), false);
        mCarList.remove(i);
    }

    /**
     * Picks the car whose is_default is the string "1" as the header car, then attaches the
     * adapter and hides the loading animation.
     */
    private void loadServerData() {
        for (int i = 0; i < mCarList.size(); i++) {
            CarListBean.DataEntity item = mCarList.get(i);
            //如果默认
            if (item.getIs_default().equals("1")) {
                loadNormalCar(item, i);
            }
        }
        lvContent.setAdapter(mAdapter);
        hideLoadingAnim();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE results are handled, and only RESULT_OK reloads; a cancelled screen
        // leaves the list as it is.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Clearing the list and removing mHeadOther before the request lets
                    // getDataFromServer rebuild the rows and add the second header again without
                    // duplicates.
                    mCarList.clear();
                    mAdapter.notifyDataSetChanged();
                    // The empty view is hidden so it does not stay on screen if the reload returns
                    // cars.
                    llNo.setVisibility(View.GONE);
                    mAdapter.removeHeaderView(mHeadOther);
                    getDataFromServer();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是注册页面进过来
        if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.sIsRegister) {
            MyApplication.sIsRegister = false;
            mIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mIntent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
