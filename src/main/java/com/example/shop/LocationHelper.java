/*
 * Wraps a Baidu LocationClient that asks for a high-accuracy fix every 1000 ms, with address and
 * device direction, and keeps the latest latitude, longitude and address text in public fields for
 * callers to read. The constructor sets up simple mode, which also records the city name.
 * configure builds a new client and registers one of two inner listeners, and start and stop then
 * act on that client. Map mode also pushes each fix onto baiduMap as the my-location layer and
 * animates the map to the first fix only.
 */
package com.example.shop;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.utils.ToastUtils;

public class LocationHelper {

	public double	latitude;
	public double	longitude;
	public String	addressText;
	public String	cityName;
	private float myDirection;
	private Context context;
	private LocationClient locationClient;
	private SimpleLocationListener simpleListener;
	private MapLocationListener mapListener;
	/**
	 * Cleared after the first map-mode fix and never set back, so the camera moves only once per
	 * helper instance, even if configure is called again.
	 */
	private boolean firstFix = true;
	private BaiduMap baiduMap;
	/**
	 * Mode values accepted by configure; any other value builds a client with no listener, so the
	 * public fields never change.
	 */
	private int MODE_MAP = 1;
	private int MODE_SIMPLE = 2;

	public LocationHelper(Context context) {
		this.context = context;
		simpleListener = new SimpleLocationListener();
		configure(MODE_SIMPLE);
	}

	public void configure(int mode) {
		// Each call replaces the client reference, so start and stop act only on the client built
		// by the latest configure call.
		locationClient = new LocationClient(context);
		if (mode == MODE_SIMPLE) {
			simpleListener = new SimpleLocationListener();
			locationClient.registerLocationListener(simpleListener);
		} else if (mode == MODE_MAP) {
			mapListener = new MapLocationListener();
			locationClient.registerLocationListener(mapListener);
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度GPS
		option.setCoorType("bd09ll");// 返回百度地址，经纬度
		// The scan span is in milliseconds, so the registered listener fires about once a second
		// while the client runs.
		option.setScanSpan(1000);// 定位间隔
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
	}

	public void start() {
		// Skips start when the client already runs, so repeated start calls have no extra effect.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	public void stop() {
		locationClient.stop();
	}

	public class SimpleLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fields are overwritten on every callback, so readers always see the latest fix, and
			// zero or null before the first one.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addressText = location.getAddrStr();
			cityName = location.getCity();
		}
	}

	private class MapLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addressText = location.getAddrStr();

			// Direction comes from myDirection, and accuracy comes from the fix radius so the
			// location layer can draw its accuracy circle.
			MyLocationData locData = new MyLocationData.Builder().direction(myDirection)
					.accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude())
					.build();
			baiduMap.setMyLocationData(locData);
			// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
			MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
					null);
			baiduMap.setMyLocationConfigeration(config);

			if (firstFix) {
				// 移动到我的位置
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				baiduMap.animateMapStatus(mapStatusUpdate);
				firstFix = false;
				ToastUtils.showToast(location.getAddrStr());
			}
		}
	}

}
