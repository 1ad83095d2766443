/*
 * Tests the page that lists stores near the coordinates passed as the lng and lat extras and adds
 * one of them to the user's stores. setUp builds the page for a logged-in user and waits until the
 * list holds four rows, so each test starts with the rows bound. Tests cover adding a store the
 * user lacks, refusing one already added, passing every store to the map page, and a map tap that
 * requests the stores again after the first request failed.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.AllStoreBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class AddShopActivityTest {

    private AddShopActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        Intent intent = new Intent().putExtra("lng", 116.404).putExtra("lat", 39.915);
        activity = Robolectric.buildActivity(AddShopActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_content);
        // Four rows is what the reset server returns near these coordinates; reading rows earlier
        // would find none.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    private String text(int row, int id) {
        // getChildAt counts laid-out rows, so row indexes match list positions only while all four
        // are on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    // nearby stores nearest first; one not yet mine is added and the page closes
    @Test
    public void addsANearbyStore() {
        assertEquals("北京市东单养护中心", text(0, R.id.tv_store_name));
        // Rows are sorted nearest first, and the distance is shown in km with one decimal.
        assertEquals("1.2km", text(0, R.id.tv_store_distance));
        assertEquals("北京市西单快修店", text(1, R.id.tv_store_name));
        // Row 1's store is not yet among the user's, so its add button succeeds.
        list.getChildAt(1).findViewById(R.id.btn_add_shop).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server's collected list gains the new store at index 2, after the two stores already
        // held.
        assertEquals("2", Backend.SERVER.stores.collected.get(2).get("store_id").getAsString());
    }

    // a store already mine is refused with the stand-in's message; the map gets every store
    @Test
    public void refusesAStoreAlreadyAddedAndOpensTheMap() {
        // Row 0's store is already among the user's, so the server refuses it.
        list.getChildAt(0).findViewById(R.id.btn_add_shop).performClick();
        Backend.waitFor(() -> "该门店已添加过".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), map.getComponent().getClassName());
        ArrayList<AllStoreBean.DataBean> stores = map.getParcelableArrayListExtra("all_store");
        // The map gets all six stores, not only the four nearby, and the last of them is in
        // another city.
        assertEquals(6, stores.size());
        assertTrue(stores.get(5).getName().startsWith("广州市"));
    }

    // The map's stores failed to load: a tap on the map asks for them again, and the next tap opens it
    @Test
    public void mapAsksAgainForStoresThatFailedToLoad() {
        // Counts requests to the all-store route: the first throws an IOException, and later ones
        // return an empty list.
        AtomicInteger calls = new AtomicInteger();
        Backend.SERVER.route("User/getAllStore", r -> {
            if (calls.getAndIncrement() == 0) {
                throw new IOException("offline");
            }
            return ShopServer.ok(new ArrayList<>());
        });
        Intent intent = new Intent().putExtra("lng", 116.404).putExtra("lat", 39.915);
        // A second page is built after the route change, because the page from setUp had already
        // loaded its stores.
        AddShopActivity page = Robolectric.buildActivity(AddShopActivity.class, intent).setup().get();
        Backend.waitFor(() -> calls.get() == 1);
        Backend.settle(300);
        page.findViewById(R.id.tv_title_right).performClick();
        // A map tap with no stores loaded sends a second request instead of opening the map.
        Backend.waitFor(() -> calls.get() == 2);
        Backend.settle(300);
        Backend.forgetLastTap();
        page.findViewById(R.id.tv_title_right).performClick();
        // With the stores now loaded, even as an empty list, the next tap opens the map.
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), map.getComponent().getClassName());
    }
}
