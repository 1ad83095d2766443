/*
 * Stand-in for com.baidu.mapapi.map.MapView of the Baidu Map SDK (not served by any registry;
 * the real view renders map tiles natively). A plain grey View that owns a BaiduMap stand-in; a
 * tap on it is a map click at the map centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图控件。
 */
public class MapView extends View {

    private final BaiduMap mBaiduMap = new BaiduMap();
    private boolean mResumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFE8E8E8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.performMapClick(mBaiduMap.getMapStatus().target);
            }
        });
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * Frees the map: its overlays are removed.
     */
    public void onDestroy() {
        mResumed = false;
        mBaiduMap.clear();
    }

    /**
     * True between onResume and onPause/onDestroy.
     */
    public boolean isResumed() {
        return mResumed;
    }
}
