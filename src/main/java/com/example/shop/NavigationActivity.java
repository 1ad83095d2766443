/*
 * Shows a Baidu map with one marker for each store received under "all_store", along with the
 * user's own position and heading. Tapping a marker opens a detail panel for that store, with a
 * button that offers navigation toward it. initData builds the map, the location client, the
 * orientation listener and the markers. onStart starts location updates, the sensor and the SDK
 * broadcast receiver, and onStop undoes each of them, while the map view follows onResume, onPause
 * and onDestroy. Marker drawing shares two fields: mDescriptor, the icon the next drawn marker
 * uses, and mBean, the selected store.
 */
package com.example.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.bean.AllStoreBean;
import com.example.bean.NearbyStoreBean;
import com.example.utils.AppLog;
import com.example.utils.ImageLoader2;
import com.example.utils.MapNavigationUtils;
import com.example.view.TitleBar;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 导航页面**
 */

public class NavigationActivity extends BaseSecondActivity {

    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.iv_cancel)
    private ImageView ivCancel;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(R.id.iv_preview)
    private ImageView ivPreview;
    @ViewInject(R.id.btn_navigation)
    private Button btnNavigation;
    @ViewInject(R.id.rl_message)
    private RelativeLayout rlMessage;
    @ViewInject(R.id.mv_map)
    private MapView mvMap;
    private BaiduMap mBaiduMap;
    /**
     * Last heading from MyOrientationListener. It reaches the map only when the next location fix
     * builds MyLocationData, so at most about once per second.
     */
    private float mCurrentX;
    private LocationClient mLocationClient;
    private BaiduLocationListener mLocationListener;
    /**
     * True until the first fix, so only that fix recenters the map. Later fixes leave the user's
     * panning alone.
     */
    private boolean mIsFirstIn = true;
    /**
     * mLat, mLng, mLocation and mCityName hold the user's last fix and are passed as the route
     * start. Before any fix, the coordinates are 0.0 and the texts are null.
     */
    private double mLat;
    private double mLng;
    private String mLocation;
    private String mCityName;
    private ArrayList<AllStoreBean.DataBean> mAllStore;
    /**
     * Icon read by addOverLays2 and reFreshOverLays. Set it to the wanted colour before calling
     * either method.
     */
    private BitmapDescriptor mDescriptor;
    private MyOrientationListener myOrientationListener;
    /**
     * Selected store, null until the first marker tap. Cancel taps and map taps hide the panel but
     * keep this value.
     */
    private AllStoreBean.DataBean mBean;
    private SDKReceiver mSdkReceiver = new SDKReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on mBaiduMap, mLocationClient and myOrientationListener, all of which are created
        // in initData.
        mBaiduMap.setMyLocationEnabled(true);//设置定位图层可用
        mLocationClient.start();//开始定位
        myOrientationListener.start();//方向传感器打开
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");// 授权错误
        iFilter.addAction("network error");// 网络错误
        this.registerReceiver(mSdkReceiver, iFilter);// 注册 SDK 广播监听者
    }


    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBaiduMap.setMyLocationEnabled(false);//关闭定位图层
        mLocationClient.stop();//停止定位
        myOrientationListener.stop();//方向传感器服务关闭
        // The receiver is registered again in every onStart, so every onStop must release it.
        this.unregisterReceiver(mSdkReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvMap.onDestroy();
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__navigation, null);
        return view;
    }

    @Override
    public void initData() {
        mAllStore = getIntent().getParcelableArrayListExtra("all_store");
        // The map must exist before initMarker draws on it, which is why this call comes before
        // the init calls below.
        mBaiduMap = mvMap.getMap();
        // Zoom 13 is set before the first fix, and that fix later moves only the centre.
        MapStatus mapStatus = new MapStatus.Builder().zoom(13).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        initLocation();
        initDirection();
        initMarker();

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
        tbTitle.setOnRightClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void action() {
                NavigationActivity.this.finish();
            }
        });

    }


    /**
     * 初始化方向监听**
     */
    public void initDirection() {
        myOrientationListener = new MyOrientationListener(getApplicationContext());
        myOrientationListener.setOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mCurrentX = x;
            }
        });
    }

    /**
     * 初始化定位**
     */
    public void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationListener = new BaiduLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        // Together with setIsNeedAddress below, this makes fixes carry the address and city that
        // feed mLocation and mCityName for the navigation sheet.
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
    }

    /**
     * 初始化图标**
     */
    private void initMarker() {
        // Every store starts with the blue icon; red marks only the selected one.
        mDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_blue);
        addOverLays2(mAllStore);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Redraws the previous selection in blue before switching to the new one.
                if (mBean != null) {
                    mDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_blue);
                    reFreshOverLays(mBean);
                }
                // The bean was stored under "StoreMessage" by addOverLays2 or reFreshOverLays, so
                // every marker drawn in this class carries one.
                mBean = marker.getExtraInfo().getParcelable("StoreMessage");
                rlMessage.setVisibility(View.VISIBLE);
                tvName.setText(mBean.getName());
                tvPhone.setText(mBean.getTel_phone());
                tvAddress.setText(mBean.getAddress());
                tvDistance.setText(mBean.getDistance());
                //加载网络图片
                ImageLoader2.display(ivPreview, mBean.getImages(), true);
                // Store coordinates are numeric strings; a non-numeric value throws
                // NumberFormatException.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(mBean.getLat()), Double.parseDouble(mBean.getLng())));
                mBaiduMap.animateMapStatus(msu);
                //刷新选中图标为红色
                mDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_red);
                reFreshOverLays(mBean);
                //开始导航
                btnNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mLat + "" turns the double into text, so before any fix the start point
                        // reads "0.0", "0.0".
                        MapNavigationUtils.showNavigationSheet(NavigationActivity.this, mCityName, mLat + "", mLng + "", mLocation, mBean.getLat(), mBean.getLng(), mBean.getName());
                    }
                });
                return true;
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMessage.setVisibility(View.GONE);
                mDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_blue);
                // mBean is still null if nothing has been picked yet; in that case reFreshOverLays
                // returns at once.
                reFreshOverLays(mBean);
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                rlMessage.setVisibility(View.GONE);
                mDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_blue);
                reFreshOverLays(mBean);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }


    /**
     * Receives fixes about every 1000 ms once mLocationClient has started. Each fix stores the
     * user's position and address for the navigation button and moves the location dot.
     */
    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLat = bdLocation.getLatitude();
            mLng = bdLocation.getLongitude();
            mLocation = bdLocation.getAddrStr();
            mCityName = bdLocation.getCity();
            // The direction comes from mCurrentX, the sensor heading, and not from the fix itself.
            MyLocationData myLocationData = new MyLocationData.Builder().direction(mCurrentX).accuracy(bdLocation.getRadius()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(myLocationData);
            // The true argument turns on display of the heading carried in MyLocationData.
            MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            mBaiduMap.setMyLocationConfigeration(configuration);
            if (mIsFirstIn) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                mBaiduMap.animateMapStatus(update);
                mIsFirstIn = false;
            }
        }
    }

    private void addOverLays(ArrayList<NearbyStoreBean.DataBean.StoreListBean> list) {
        mBaiduMap.clear();
        for (NearbyStoreBean.DataBean.StoreListBean bean : list) {
            LatLng point = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
            MarkerOptions option = new MarkerOptions().position(point).icon(mDescriptor).zIndex(5);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putParcelable("StoreMessage", bean);
            marker.setExtraInfo(bundle);
        }
    }

    //刷新图标
    private void reFreshOverLays(AllStoreBean.DataBean bean) {
        // 尚未选中门店时没有需要刷新的图标
        if (bean == null) {
            return;
        }
        // Draws a new marker at the store's point with the current mDescriptor and attaches the
        // same bean, so a later tap on it works like a tap on any other marker.
        LatLng point = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
        MarkerOptions option = new MarkerOptions().position(point).icon(mDescriptor).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        Bundle bundle = new Bundle();
        bundle.putParcelable("StoreMessage", bean);
        marker.setExtraInfo(bundle);
    }

    private void addOverLays2(ArrayList<AllStoreBean.DataBean> list) {
        // Clearing first removes every overlay, so a second call replaces all markers instead of
        // adding a second set.
        mBaiduMap.clear();
        for (AllStoreBean.DataBean bean : list) {
            LatLng point = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
            MarkerOptions option = new MarkerOptions().position(point).icon(mDescriptor).zIndex(5);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putParcelable("StoreMessage", bean);
            marker.setExtraInfo(bundle);
        }
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播**
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // Only these two actions are registered in onStart, so each received broadcast matches
            // one of the two branches.
            if (s.equals("permission check error")) {
                AppLog.logWarn("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals("network error")) {
                AppLog.logWarn("网络出错");
            }
        }
    }
}
