/*
 * Checks the service store list. A network token is fetched first. The activity is then opened at
 * a Beijing location, where it lists nearby stores under the located city. Picking another city
 * from the popup grid replaces the list. Tapping a store starts StoreDetailActivity with that
 * store's id and longitude plus the user's own latitude and located city.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ServiceStoreActivityTest {

    // the stores near here in the located city; another city's stores; a store opens its page
    @Test
    public void storesByCityOpenTheirPage() {
        Backend.reset();
        // The token is fetched and awaited before the activity is built, so the activity's
        // requests start with a non-empty token.
        MyApplication.getNetToken();
        Backend.waitFor(() -> !MyApplication.getToken().isEmpty());
        Intent intent = new Intent().putExtra("lng", 116.404).putExtra("lat", 39.915);
        ServiceStoreActivity activity = Robolectric.buildActivity(ServiceStoreActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_shop);
        TextView city = activity.findViewById(R.id.tv_current_city);
        // Both conditions are awaited because the rows and the located city name fill in
        // independently of each other.
        Backend.waitFor(() -> list.getChildCount() > 0 && "北京市".equals(city.getText().toString()));
        assertEquals("东单养护中心", ((TextView) list.getChildAt(0).findViewById(R.id.tv_store_name)).getText().toString());

        activity.findViewById(R.id.ll_current_city).performClick();
        GridView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_citys);
        // getView builds a fresh cell for position 1 instead of reading a laid-out child, so the
        // click works even if the popup grid has no children yet.
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.tv_city).performClick();
        assertEquals("广州市", city.getText().toString());
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_store_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // store_id and lng come from the picked Guangzhou store as strings. sLat is the launch
        // latitude 39.915 as a double. city_name is still the located city, not the picked one.
        assertEquals("6", detail.getStringExtra("store_id"));
        assertEquals("113.327", detail.getStringExtra("lng"));
        assertEquals(39.915, detail.getDoubleExtra("sLat", 0), 1e-9);
        assertEquals("北京市", detail.getStringExtra("city_name"));
    }
}
