/*
 * Reports the phone's heading from the orientation sensor to one callback. start looks up the
 * sensor and registers this object, each event compares the new heading with the previous reading,
 * and stop unregisters it.
 */
package com.example.shop;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器**
 */

public class MyOrientationListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private Context context;
    private OnOrientationListener orientationListener;
    private float currentDegree;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听方向传感器**
     */
    public void start() {
        // The service and sensor are looked up again on each start. If the device has no such
        // sensor, nothing is registered and the callback never fires.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听方向传感器**
     */
    public void stop() {
        // sensorManager is set only in start, so start must run first.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float headDegree = event.values[0];
            // currentDegree holds the previous reading, not the last reported one, so slow drift
            // can go unreported. For example, readings of 10.0, 10.6 and 11.2 each differ by only
            // 0.6, so none passes the 1.0 threshold.
            if (Math.abs(headDegree - currentDegree) > 1.0 && orientationListener != null) {
                orientationListener.onOrientationChanged(headDegree);
            }
            currentDegree = headDegree;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnOrientationListener {
        void onOrientationChanged(float currentDegree);
    }

    public void setOrientationListener(OnOrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
