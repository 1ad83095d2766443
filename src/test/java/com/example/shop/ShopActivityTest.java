/*
 * Exercises the logged-in user's store list in ShopActivity, which starts with two stores. Tapping
 * a row opens a popup with the address and a confirmed call. A long press removes the store on the
 * server. Select mode returns the tapped store as the activity result. The add button opens
 * AddShopActivity at the current location, and an OK result reloads the list.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShopActivityTest {

    /**
     * Set by open and read by name, so name works only after open has run.
     */
    private ListView list;

    @Before
    public void setUp() {
        // Resetting before login gives every test the same starting data, including the two
        // collected stores open waits for.
        Backend.reset();
        Backend.login("1");
    }

    private ShopActivity open(Intent intent) {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_shop);
        // Waiting for exactly two children means each test starts with both stores laid out on
        // screen.
        Backend.waitFor(() -> list.getChildCount() == 2);
        return activity;
    }

    /**
     * row is an index among the list's current child views, so it only reaches rows that are laid
     * out.
     */
    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    // my stores; a tap offers to call one; a long press removes it on the stand-in
    @Test
    public void listsCallsAndRemovesStores() {
        ShopActivity activity = open(new Intent());
        assertEquals("北京市东单养护中心", name(0));
        list.getChildAt(0).findViewById(R.id.rl_store_item).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("北京市东城区东单北大街1号", ((TextView) popup.findViewById(R.id.tv_navigation)).getText().toString());
        popup.findViewById(R.id.tv_phone).performClick();
        // The call goes through a confirm dialog. Only its confirm button starts the tel: intent
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("tel:010-61230001", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(0).findViewById(R.id.rl_store_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Removal completes asynchronously, so the test waits until one row is left. The remaining
        // row and the server's collection of size one together show the first store was removed.
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("广州市天河养护中心", name(0));
        assertEquals(1, Backend.SERVER.stores.collected.size());
    }

    // select mode: the tapped store goes back to the caller
    @Test
    public void selectModeReturnsStore() {
        // With is_select set, a tap returns the store instead of opening the call popup.
        ShopActivity activity = open(new Intent().putExtra("is_select", true));
        list.getChildAt(1).findViewById(R.id.rl_store_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Row 1 is the Guangzhou store, so its id, address and image path come back as string
        // extras.
        assertEquals("6", data.getStringExtra("store_id"));
        assertEquals("广州市天河区体育西路100号", data.getStringExtra("address"));
        assertEquals("/img/store_6.png", data.getStringExtra("image"));
    }

    // adding opens the nearby stores at the current location; an added store reloads the list
    @Test
    public void addOpensNearbyStoresAtLocation() {
        ShopActivity activity = open(new Intent());
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddShopActivity.class.getName(), add.getComponent().getClassName());
        // The current location 116.404, 39.915 is passed on as doubles.
        assertEquals(116.404, add.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(39.915, add.getDoubleExtra("lat", 0), 1e-9);
        // A third collected entry is made by copying the first and giving it store_id 3. The
        // reload triggered by the OK result then has a distinct third store to show. The result
        // carries no data intent.
        Backend.SERVER.stores.collected.add(Backend.SERVER.stores.collected.get(0).deepCopy());
        Backend.SERVER.stores.collected.get(2).addProperty("store_id", "3");
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getChildCount() == 3);
    }
}
