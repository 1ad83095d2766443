/*
 * Tests the car detail screen for user 1, whose garage holds cars "1" and "2". One test changes
 * mileage, month bought and the default flag through picker dialogs and checks what the stub
 * server stored. The other test makes the detail request fail and checks that it is sent only once
 * and that the rows ignore taps. The open, text and tap helpers are shared, and tap spaces clicks
 * so that none is swallowed.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.utils.UserInfoHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarDetailActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private static CarDetailActivity open(String carId, boolean isDefault) {
        Intent intent = new Intent().putExtra("car_id", carId).putExtra("is_default", isDefault);
        CarDetailActivity activity = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        // tv_car_type gets text only once the details have arrived, so callers can tap rows
        // knowing the data is there.
        Backend.waitFor(() -> text(activity, R.id.tv_car_type).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** xUtils drops a tap that follows another within 300 ms. */
    private static void tap(Activity activity, int id) {
        Backend.settle(300);
        activity.findViewById(id).performClick();
    }

    // change mileage and month bought, make it the default
    @Test
    public void editsCarAndMakesItDefault() {
        CarDetailActivity activity = open("2", false);
        assertEquals("北辰 轿跑", text(activity, R.id.tv_vehicle));
        assertEquals("60000KM", text(activity, R.id.tv_currentmeters));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_vin).getVisibility());
        tap(activity, R.id.rl_currentmeters);
        // Mileage wheel value 3 is saved as "20000.00", as asserted below.
        Pickers.choose(3);
        tap(activity, R.id.rl_bitrhday);
        // Year wheel first, then month: the screen shows "2016年4月" and the server stores the first
        // of that month, "2016-04-01".
        Pickers.choose(2016, 4);
        assertEquals("2016年4月", text(activity, R.id.tv_birthday));
        ((CheckBox) activity.findViewById(R.id.cb_default)).setChecked(true);
        // In this screen btn_delete_car is the save button: pressing it sends the edits, shows
        // 修改成功 and finishes the activity.
        tap(activity, R.id.btn_delete_car);
        Backend.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20000.00", Backend.SERVER.garage.car("2").get("currentmeters").getAsString());
        assertEquals("2016-04-01", Backend.SERVER.garage.car("2").get("birthday").getAsString());
        assertEquals("1", Backend.SERVER.garage.car("2").get("is_default").getAsString());
        // Making car 2 the default clears the flag on car 1, so the user keeps a single default
        // car, and UserInfoHelper then reports car 2's name.
        assertEquals("0", Backend.SERVER.garage.car("1").get("is_default").getAsString());
        assertEquals("北辰 轿跑", UserInfoHelper.getCarName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // details that fail to load are asked for once; the mileage and date rows do nothing until then
    @Test
    public void failedLoadIsNotResentAndRowsWait() {
        // Counts every request to Car/car_detail; the route fails each time, so a retry would push
        // the count past 1.
        AtomicInteger calls = new AtomicInteger();
        Backend.SERVER.route("Car/car_detail", request -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        Intent intent = new Intent().putExtra("car_id", "2");
        CarDetailActivity activity = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
        // Once the 加载失败 toast is up, the load has failed; the taps on both rows that follow must
        // not send the request again.
        Backend.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(activity, R.id.rl_currentmeters);
        tap(activity, R.id.rl_bitrhday);
        assertEquals(1, calls.get());
    }
}
