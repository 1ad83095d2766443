/*
 * Walks the three-level area picker, where the province, city and county screens each list areas
 * from a shared static list and start the next level for a result. The test loads the stub's area
 * tree into that static list and taps one row per level. It then passes each result up with
 * receiveResult, because each screen is built on its own.
 */
package com.example.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.AddressBean;
import com.example.global.MyApplication;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProvinceListActivityTest {

    /**
     * Clicks a list row through the shadow, which runs the item click listener, and returns the
     * intent that the click started, or null if it started none.
     */
    private static Intent tap(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.lv_area);
        shadowOf(list).performItemClick(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    // province, then one of its cities, then one of its counties; the three go back up
    @Test
    public void picksProvinceCityCounty() {
        Backend.reset();
        // The areas are wrapped in a data object and parsed through AddressBean, so the static
        // list holds entries of the type AddressBean produces.
        MyApplication.sAreaList = new Gson().fromJson("{\"data\":" + new Gson().toJson(Backend.SERVER.garage.areas) + "}",
                AddressBean.class).getData();
        Activity province = Robolectric.buildActivity(ProvinceListActivity.class).setup().get();
        assertEquals(2, ((ListView) province.findViewById(R.id.lv_area)).getCount());
        // Row 0 of the two provinces leads to a city screen; row 1 of its two cities then leads to
        // a county screen that has one entry.
        Intent toCity = tap(province, 0);
        Activity city = Robolectric.buildActivity(CityListActivity.class, toCity).setup().get();
        assertEquals(2, ((ListView) city.findViewById(R.id.lv_area)).getCount());
        Intent toCounty = tap(city, 1);
        Activity county = Robolectric.buildActivity(AreaListActivity.class, toCounty).setup().get();
        assertEquals(1, ((ListView) county.findViewById(R.id.lv_area)).getCount());
        tap(county, 0);
        // The county screen's result carries both the chosen county (a_data) and its city
        // (c_data); the province screen adds p_data when it passes the result up.
        Intent picked = shadowOf(county).getResultIntent();
        assertEquals("南山区", ((AddressBean.DataEntity) picked.getParcelableExtra("a_data")).getAreaname());
        assertEquals("深圳市", ((AddressBean.DataEntity) picked.getParcelableExtra("c_data")).getAreaname());
        shadowOf(city).receiveResult(toCounty, Activity.RESULT_OK, picked);
        shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(province).getResultCode());
        assertEquals("广东省", ((AddressBean.DataEntity) shadowOf(province).getResultIntent().getParcelableExtra("p_data")).getAreaname());
    }
}
