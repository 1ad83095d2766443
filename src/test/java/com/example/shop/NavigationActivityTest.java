/*
 * Drives the store map from end to end. It registers an activity that answers baidumap view
 * intents, then lets AddShopActivity start NavigationActivity to obtain its launch intent. It then
 * checks the store markers, the card a tapped marker shows, the route link built from the
 * navigation sheet, and that tapping the map hides the card again.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class NavigationActivityTest {

    // every store is a marker; a tapped one shows its card and navigates from here with a map app
    @Test
    public void markerShowsStoreAndNavigates() {
        Backend.reset();
        Backend.login("1");
        ComponentName mapApp = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mapApp);
        // The filter must match the route intent checked below: view action, default category and
        // baidumap scheme. Implicit intents started as activities carry CATEGORY_DEFAULT, so
        // without that category nothing would resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        packages.addIntentFilterForActivity(mapApp, filter);

        // The launch location, longitude 116.404 and latitude 39.915, becomes the route origin,
        // written latitude first as latlng:39.915,116.404.
        Intent nearby = new Intent().putExtra("lng", 116.404).putExtra("lat", 39.915);
        AddShopActivity addShop = Robolectric.buildActivity(AddShopActivity.class, nearby).setup().get();
        // The tap is repeated on every poll until some activity start is recorded. Peeking instead
        // of getting leaves that intent queued for getNextStartedActivity in the build below.
        Backend.waitFor(() -> {
            addShop.findViewById(R.id.tv_title_right).performClick();
            return shadowOf(addShop).peekNextStartedActivity() != null;
        });
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(addShop).getNextStartedActivity()).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.mv_map)).getMap();
        // Six overlays are expected. The one at index 1 is the marker whose card must show the
        // store named next.
        assertEquals(6, map.getOverlays().size());
        map.performMarkerClick((Marker) map.getOverlays().get(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_message).getVisibility());
        assertEquals("北京市西单快修店", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.btn_navigation).performClick();
        // The navigation button opens a dialog holding a grid. Its item 0 must start the baidumap
        // route, so it relies on the activity registered above.
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, 0, 0);
        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        // Origin and destination are each written latitude,longitude and end with a '|'. The text
        // after it is not pinned down. The destination is the tapped store at 39.913,116.374.
        assertTrue(route, route.startsWith("baidumap://map/direction?origin=latlng:39.915,116.404|"));
        assertTrue(route, route.contains("destination=latlng:39.913,116.374|"));
        activity.findViewById(R.id.mv_map).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_message).getVisibility());
    }
}
