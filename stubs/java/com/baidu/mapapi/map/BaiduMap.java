/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu Map SDK (not served by any registry;
 * the real map is a native renderer). This one draws nothing: it keeps the map status, the
 * location layer data and the overlays, and calls the click listeners through
 * performMarkerClick / performMapClick (a tap on the MapView is a map click at its centre).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器：覆盖物、定位图层、地图状态和点击监听。
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus(null, 12f);
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : mMapStatus.target;
        float zoom = update.zoom >= 0 ? update.zoom : mMapStatus.zoom;
        mMapStatus = new MapStatus(target, zoom);
    }

    /**
     * Same as setMapStatus: the stand-in has nothing to animate.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mMyLocationConfiguration;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        mOverlays.clear();
    }

    /**
     * The overlays on the map, oldest first (a copy).
     */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(mOverlays);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /**
     * A tap on the marker: calls the marker listener and returns its answer (false without one or
     * when the marker is no longer on the map).
     */
    public boolean performMarkerClick(Marker marker) {
        if (mMarkerClickListener == null || !mOverlays.contains(marker)) {
            return false;
        }
        return mMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * A tap on the map away from any marker: calls the map listener with the point.
     */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
}
