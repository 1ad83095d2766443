/*
 * Tests the garage list for user 1, who has car "1" as default and car "2". The list opens a car's
 * details, offers the brand picker when there are no cars, returns a car to a caller in pick mode,
 * and deletes a car after a confirm dialog. open waits for the loading view to hide before any
 * assert, since the list fills asynchronously.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyCarActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private static MyCarActivity open(Intent intent) {
        MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class, intent).setup().get();
        // ll_loading turning GONE marks the end of the first load.
        Backend.waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.lv_content);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // the default car heads the list, the others follow; each opens its details
    @Test
    public void showsDefaultCarOnTopAndOpensDetails() {
        MyCarActivity activity = open(new Intent());
        // Two rows: the default car first, shown as brand and series with no space, then car 2 by
        // its model name.
        assertEquals(2, list(activity).getChildCount());
        assertEquals("速行三厢", text(list(activity).getChildAt(0), R.id.tv_brand_series));
        assertEquals("2015款 2.0L", text(list(activity).getChildAt(1), R.id.tv_vehicle_name));
        // The default car's ll_default view opens details for car 1 with is_default true.
        activity.findViewById(R.id.ll_default).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("car_id"));
        assertEquals(true, detail.getBooleanExtra("is_default", false));
        list(activity).getChildAt(1).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("car_id"));
        // The fallback is true, so assertFalse proves the extra was really sent as false.
        assertFalse(detail.getBooleanExtra("is_default", true));
    }

    // without cars, the add button opens the brand picker; a saved car reloads the list
    @Test
    public void noCarsOffersAddingOne() {
        // The garage is emptied before the screen opens, so the empty state with the add button
        // shows.
        Backend.SERVER.garage.cars.clear();
        MyCarActivity activity = open(new Intent());
        Backend.settle(300); // xUtils drops a tap within 300 ms of the one before
        activity.findViewById(R.id.ll_no_car).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCarTypeActivity.class.getName(), choose.getComponent().getClassName());
        // Refills the server with its starting cars, so the reload that the OK result starts has
        // two cars to show.
        Backend.reset();
        Backend.login("1");
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list(activity).getChildCount() == 2);
        // With cars present the ll_no empty view is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no).getVisibility());
    }

    // a caller picks a car
    @Test
    public void picksCarForCaller() {
        // With is_select and get_type set, a tap hands the car back to the caller instead of
        // opening its details.
        MyCarActivity activity = open(new Intent().putExtra("is_select", true).putExtra("get_type", true));
        activity.findViewById(R.id.ll_default).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals("1", picked.getStringExtra("car_id"));
        // car_name joins brand, series and model with single spaces.
        assertEquals("速行 三厢 2016款 1.4T", picked.getStringExtra("car_name"));
    }

    // long-press, confirm, the car is gone
    @Test
    public void deletesCarAfterConfirm() {
        MyCarActivity activity = open(new Intent());
        // A long press on car 2 opens a confirm dialog; after confirming, the server and then the
        // list drop to one car, and car 1 remains.
        list(activity).getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> Backend.SERVER.garage.cars("1").size() == 1);
        Backend.waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("1", Backend.SERVER.garage.cars("1").get(0).get("car_id").getAsString());
    }
}
