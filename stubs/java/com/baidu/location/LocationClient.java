/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu Location SDK (not served by any
 * registry; the real client asks the device and Baidu's servers). This one has no positioning:
 * start() delivers one fix on the main thread, read from the system properties location.lat,
 * location.lng, location.city and location.addr (defaults: the centre of Beijing). The address
 * and city are only filled when the option asks for the address. The constructor only keeps the
 * Context (it may be built before an Activity is attached).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：注册监听、设置参数、开始/停止定位。
 */
public class LocationClient {

    private static final String DEFAULT_LAT = "39.915";
    private static final String DEFAULT_LNG = "116.404";
    private static final String DEFAULT_CITY = "北京市";
    private static final String DEFAULT_ADDR = "中国北京市东城区东长安街";

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Starts the client; the fix reaches the listeners on the main thread (unless stop() comes
     * first).
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT)));
        location.setLongitude(Double.parseDouble(System.getProperty("location.lng", DEFAULT_LNG)));
        location.setRadius(30f);
        if (mOption.isNeedAddress()) {
            location.setCity(System.getProperty("location.city", DEFAULT_CITY));
            location.setAddrStr(System.getProperty("location.addr", DEFAULT_ADDR));
        }
        return location;
    }
}
