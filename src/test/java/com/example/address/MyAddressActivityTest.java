/*
 * Drives the address list screen through Robolectric against the in-process Backend stub, which
 * each test resets and then logs in as account 1. The open helper starts the screen in browse or
 * pick mode and waits until the list holds two rows. The list and name helpers read rows back by
 * position, so every check relies on the server's order, with the default address at row 0.
 */
package com.example.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.shop.ShopActivity;
import com.example.utils.UserInfoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyAddressActivityTest {

    @Before
    public void setUp() {
        // Reset comes before login, so the login is made against fresh stub state rather than
        // state left over from an earlier test.
        Backend.reset();
        Backend.login("1");
    }

    private MyAddressActivity open(boolean select) {
        // is_select chooses the mode: false lets rows be deleted or made default, and true makes a
        // row tap return the address to the caller, as picksAddressOrStore checks.
        Intent intent = new Intent().putExtra("is_select", select);
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
        // The list fills from an asynchronous reply, so this waits for exactly two child views; a
        // test that changes how many addresses are seeded cannot use this helper as it stands.
        Backend.waitFor(() -> list(activity).getChildCount() == 2);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.lv_content);
    }

    private static String name(Activity activity, int row) {
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    // the default address comes first; another one is made the default
    @Test
    public void listsDefaultFirstAndChangesDefault() {
        // The account is changed after setUp's login, so login runs again to take up the new
        // address_id before the screen opens; address 2 then sits at row 0.
        Backend.SERVER.account.byId("1").addProperty("address_id", "2");
        Backend.login("1");
        MyAddressActivity activity = open(false);
        assertEquals("王女士", name(activity, 0));
        // Tapping the default control on row 1 sends the change; the test waits on the client's
        // stored id, then checks the server's copy and the 1003 result code left for the caller.
        list(activity).getChildAt(1).findViewById(R.id.ll_default).performClick();
        Backend.waitFor(() -> "1".equals(UserInfoHelper.getAddressId()));
        assertEquals("1", Backend.SERVER.account.byId("1").get("address_id").getAsString());
        assertEquals(1003, shadowOf(activity).getResultCode());
        // settle lets the list reload, after which the new default has moved to row 0.
        Backend.settle(100);
        assertEquals("王先生", name(activity, 0));
    }

    // delete after confirming
    @Test
    public void deletesAfterConfirm() {
        MyAddressActivity activity = open(false);
        // Delete only shows a confirmation dialog; nothing changes on the server until its confirm
        // button is tapped.
        list(activity).getChildAt(1).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Both the stub's stored addresses and the list shrink to one, and the address left is the
        // one that was at row 0.
        Backend.waitFor(() -> Backend.SERVER.garage.addresses("1").size() == 1);
        Backend.waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("王先生", name(activity, 0));
    }

    // pick an address, or a store through the shop screen, for an order
    @Test
    public void picksAddressOrStore() {
        // In pick mode a tap on a row finishes with RESULT_OK and puts the address id and its
        // joined address text in the extras.
        MyAddressActivity activity = open(true);
        list(activity).getChildAt(1).performClick();
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", picked.getStringExtra("id"));
        assertEquals("浙江省 杭州市 西湖区文三路20号", picked.getStringExtra("address"));

        // A fresh screen is opened because the first one has already set its result; the title's
        // right button sends the user to the shop screen, also in pick mode.
        activity = open(true);
        activity.findViewById(R.id.tv_title_right).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("is_select", false));
        // A store chosen there comes back with an is_shop flag and its store_id, so the caller can
        // tell a store from an address.
        shadowOf(activity).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("store_id", "3"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_shop", false));
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("store_id"));
    }
}
