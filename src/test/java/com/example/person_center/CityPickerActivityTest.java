/*
 * Tests the city picker CityPickerActivity once its loading view is gone. Typing into the search
 * box filters lv_result, and clicking its first row either refuses a city the query service lacks
 * or returns the city name and code as the activity's result. The located-city row at the top of
 * lv_city fills in after about 3 s, or turns into a retry prompt when no location fix arrives.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CityPickerActivityTest {

    private CityPickerActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        activity = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        // The city data loads asynchronously, so every test starts only after ll_loading is gone.
        Backend.waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    // a searched city is returned with the query service's code; one it lacks is refused
    @Test
    public void searchedCityReturnsItsCode() {
        ListView result = activity.findViewById(R.id.lv_result);
        ((TextView) activity.findViewById(R.id.et_search)).setText("tian");
        // performItemClick with a null view fires row 0 through the list's item listener. The
        // search text tian matches a city the service has no code for.
        result.performItemClick(null, 0, 0);
        assertEquals("抱歉，该城市暂不支持", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((TextView) activity.findViewById(R.id.et_search)).setText("深");
        // A supported match finishes the picker with RESULT_OK, carrying the service's code for
        // the city alongside its name.
        result.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
        assertEquals("GD_SZ", shadowOf(activity).getResultIntent().getStringExtra("city_code"));
    }

    // the located city shows after 3 s and can be picked
    @Test
    public void locatedCityCanBePicked() {
        ListView cities = activity.findViewById(R.id.lv_city);
        // The located row is lv_city's first child and fills in only after the location wait, so
        // the test polls its text.
        Backend.waitFor(() -> "北京".equals(((TextView) cities.getChildAt(0).findViewById(R.id.tv_located_city)).getText()));
        cities.getChildAt(0).findViewById(R.id.tv_located_city).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("BJ", shadowOf(activity).getResultIntent().getStringExtra("city_code"));
    }

    // with no location fix after 3 s the located row offers a retry
    @Test
    public void noFixOffersRetry() {
        // Only create() runs, without start or resume. The row is read through the adapter because
        // this list is never laid out.
        CityPickerActivity noFix = Robolectric.buildActivity(CityPickerActivity.class).create().get();
        ListView cities = noFix.findViewById(R.id.lv_city);
        Backend.waitFor(() -> "定位失败，点击重试".equals(((TextView) cities.getAdapter().getView(0, null, cities)
                .findViewById(R.id.tv_located_city)).getText()));
    }
}
