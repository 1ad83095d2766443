/*
 * Checks that MyOrientationListener passes a compass heading on only when it differs by more than
 * one degree from the previous event. It does this by feeding orientation events through
 * Robolectric's shadow sensor manager and collecting what reaches the callback.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyOrientationListenerTest {

    // the heading reaches the listener when it turns by more than 1 degree
    @Test
    public void reportsTurnsOverOneDegree() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(compass);
        List<Float> headings = new ArrayList<>();
        MyOrientationListener listener = new MyOrientationListener(context);
        listener.setOrientationListener(headings::add);
        // start() comes after the callback is set and before any event is sent, so every event
        // below reaches a registered listener.
        listener.start();
        // Each heading is compared with the previous event, not the last reported one. 90 is
        // reported. 90.6 and 91.2 each move 0.6 from the event before, so both are dropped, even
        // though 91.2 is 1.2 from 90. 93 moves 1.8 from 91.2 and is reported.
        for (float heading : new float[]{90f, 90.6f, 91.2f, 93f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                    .setValues(new float[]{heading, 0, 0}).build());
        }
        listener.stop();
        assertEquals(List.of(90f, 93f), headings);
    }
}
