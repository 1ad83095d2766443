/*
 * Opens the series screen for one brand against the test backend and waits for its grouped series
 * list. It then taps a series and checks the intent sent to the model screen, which must carry the
 * series and the brand name and VIN from this screen's own extras. Last, an OK result fed back
 * from the model screen must make this screen finish with OK too.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarBrandSeriesActivityTest {

    // the brand's series by group; a series opens its models, brand and VIN going along
    @Test
    public void choosesSeries() {
        Backend.reset();
        Intent intent = new Intent().putExtra("brand_id", "1").putExtra("name", "速行")
                .putExtra("logo_url", "/img/brand1.png").putExtra("vin", "LSXA12345G0000009");
        CarBrandSeriesActivity activity = Robolectric.buildActivity(CarBrandSeriesActivity.class, intent).setup().get();
        RecyclerView groups = activity.findViewById(R.id.lv_content);
        // The groups load asynchronously, and getChildAt only sees laid-out rows, so the asserts
        // must wait until both group rows exist.
        Backend.waitFor(() -> groups.getChildCount() == 2);
        assertEquals("速行进口", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        ListView series = groups.getChildAt(0).findViewById(R.id.lv_series);
        // The first group holds two series; position 1 is the second one, "两厢" with id 12, as the
        // extras below confirm.
        assertEquals(2, series.getCount());
        shadowOf(series).performItemClick(1);
        Intent types = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarSeriesTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("12", types.getStringExtra("series_id"));
        assertEquals("两厢", types.getStringExtra("series_name"));
        assertEquals("速行", types.getStringExtra("name"));
        assertEquals("LSXA12345G0000009", types.getStringExtra("vin"));
        // The OK result from the model screen is passed on: this screen sets RESULT_OK for its own
        // caller.
        shadowOf(activity).receiveResult(types, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
