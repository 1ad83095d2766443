/*
 * Answers per-pointer coordinate queries by delegating to the motionEvent field inherited from
 * BaseMotionEvent. pointerIndex must lie between 0 and getPointerCount() minus one.
 */
package com.example.motion;

import android.view.MotionEvent;

/**
 * 按触摸点索引读取X轴坐标getX 和Y轴坐标getY
 */
public class MotionEventWrapper extends BaseMotionEvent {
    protected MotionEventWrapper(MotionEvent event) {
        super(event);
    }

    /**
     * 获取指定触摸点索引的X坐标
     */
    @Override
    public float getPointerX(int pointerIndex) {
        return motionEvent.getX(pointerIndex);
    }

    /**
     * 获取指定触摸点索引的Y坐标
     */
    @Override
    public float getPointerY(int pointerIndex) {
        return motionEvent.getY(pointerIndex);
    }
}
