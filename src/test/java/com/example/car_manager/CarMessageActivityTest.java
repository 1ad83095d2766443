/*
 * Tests the new-car form reached after choosing a model, for user 1, who starts with two cars.
 * open passes the model entity, its name, series id and logo the way the model list does. Each
 * test fills the form through picker dialogs and commits, and saved waits for the server to hold a
 * third car and returns it. MyApplication's cache holds a VIN photo: setUp empties it, and the
 * photo test fills it before opening.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.CarSeriesTypeBean;
import com.example.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarMessageActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        // A photo left in the cache by another test would hide the VIN row, so every test starts
        // with it empty.
        MyApplication.setCache(null);
    }

    private static CarMessageActivity open() {
        // The model entity is built with Gson from the same fields the model list would pass: type
        // 112, brand 1, manufacturer 1, series 11.
        CarSeriesTypeBean.DataEntity model = new Gson().fromJson("{\"car_type_id\":\"112\",\"car_brand_id\":\"1\","
                + "\"car_manufacturer_id\":\"1\",\"car_series_id\":\"11\",\"name\":\"2018款 1.6L\"}", CarSeriesTypeBean.DataEntity.class);
        Intent intent = new Intent().putExtra("vehicle_name", "2018款 1.6L").putExtra("data_entity", model)
                .putExtra("series_id", "11").putExtra("logo_url", "/img/brand1.png");
        return Robolectric.buildActivity(CarMessageActivity.class, intent).setup().get();
    }

    /** xUtils drops a tap that follows another within 300 ms. */
    private static void tap(Activity activity, int id) {
        Backend.settle(300);
        activity.findViewById(id).performClick();
    }

    private static JsonObject saved() {
        // User 1 goes from two cars to three when the save lands; the new car is then read from
        // the server under id "3".
        Backend.waitFor(() -> Backend.SERVER.garage.cars("1").size() == 3);
        return Backend.SERVER.garage.car("3");
    }

    // a typed VIN of 17 characters, the month bought and the mileage save the car
    @Test
    public void savesCarWithTypedVin() {
        CarMessageActivity activity = open();
        View commit = activity.findViewById(R.id.btn_commit);
        ((EditText) activity.findViewById(R.id.et_vin)).setText("LSXA12345G000001");
        tap(activity, R.id.rl_buy_time);
        Pickers.choose(2019, 3);
        tap(activity, R.id.rl_travel_kilometre);
        Pickers.choose(5);
        assertFalse(commit.isEnabled());
        ((EditText) activity.findViewById(R.id.et_vin)).setText("LSXA12345G0000017");
        assertTrue(commit.isEnabled());
        tap(activity, R.id.btn_commit);
        JsonObject car = saved();
        assertEquals("LSXA12345G0000017", car.get("car_vin").getAsString());
        assertEquals("2019-03-01", car.get("birthday").getAsString());
        // Mileage wheel value 5 is stored as "30000.00", and the month is stored as its first day.
        assertEquals("30000.00", car.get("currentmeters").getAsString());
        assertEquals("2018款 1.6L", car.get("type_name").getAsString());
        // A car added here is not made the default.
        assertEquals("0", car.get("is_default").getAsString());
        Backend.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // after a VIN photo: no VIN to type, the photo is sent instead
    @Test
    public void savesCarWithVinPhoto() {
        // A cached value stands for a taken VIN photo: the form then hides the VIN row and uploads
        // the photo instead.
        MyApplication.setCache("/9j/AAAA");
        CarMessageActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_vin).getVisibility());
        tap(activity, R.id.rl_buy_time);
        Pickers.choose(2020, 12);
        tap(activity, R.id.rl_travel_kilometre);
        Pickers.choose(0);
        tap(activity, R.id.btn_commit);
        JsonObject car = saved();
        // With a photo the VIN stays empty and the server keeps the uploaded image path.
        assertEquals("", car.get("car_vin").getAsString());
        assertEquals("/img/vin3.png", car.get("vin_image").getAsString());
        Backend.waitFor(activity::isFinishing);
        // Saving empties the cache, so the next form opens without a photo.
        assertNull(MyApplication.getCache());
    }
}
