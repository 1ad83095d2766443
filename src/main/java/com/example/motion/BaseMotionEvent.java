/*
 * Holds a MotionEvent for subclasses, which decide how a pointer index maps to x and y
 * coordinates.
 */
package com.example.motion;

import android.view.MotionEvent;

/**
 * 触摸事件包装的基类：保存原始事件，由子类按触摸点索引读取坐标
 */
public abstract class BaseMotionEvent {

    protected MotionEvent motionEvent;

    protected BaseMotionEvent(MotionEvent event) {
        this.motionEvent = event;
    }

    public abstract float getPointerX(int pointerIndex);

    public abstract float getPointerY(int pointerIndex);
}
