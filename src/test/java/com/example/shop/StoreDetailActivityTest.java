/*
 * Covers StoreDetailActivity opened for store 2, with its coordinates given as strings. Once
 * loading ends, the page shows name, phone and services. The heart adds the store to the logged-in
 * user's collection and removes it again, with a toast for each step. The phone goes through a
 * confirm dialog to a tel: intent. When logged out, the heart starts LoginActivity instead.
 */
package com.example.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.user_enter.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class StoreDetailActivityTest {

    @Before
    public void setUp() {
        // There is no login here; each test logs in for itself, so the logged-out case can also
        // run.
        Backend.reset();
    }

    private static StoreDetailActivity open() {
        // lng and lat are strings here, unlike the double extras other screens receive.
        Intent intent = new Intent().putExtra("store_id", "2").putExtra("lng", "116.374").putExtra("lat", "39.913");
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        // The loading view turning GONE marks the page as filled, so callers can read its views at
        // once.
        Backend.waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return activity;
    }

    // the store's page; the heart collects it and uncollects it on the stand-in; the phone is called
    @Test
    public void showsStoreCollectsAndCalls() {
        Backend.login("1");
        StoreDetailActivity activity = open();
        assertEquals("北京市西单快修店", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("010-61230002", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        GridView services = activity.findViewById(R.id.gv_service);
        // getView builds the first service cell directly instead of reading a laid-out child of
        // the grid.
        assertEquals("保养", ((TextView) services.getAdapter().getView(0, null, services).findViewById(R.id.tv_service)).getText());
        activity.findViewById(R.id.iv_collect).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The two starting entries sit at 0 and 1, so the newly collected store is appended at
        // index 2. Uncollecting brings the size back to 2.
        assertEquals("2", Backend.SERVER.stores.collected.get(2).get("store_id").getAsString());
        activity.findViewById(R.id.iv_collect).performClick();
        Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Backend.SERVER.stores.collected.size());
        activity.findViewById(R.id.rl_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("tel:010-61230002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // logged out, the heart asks for a login
    @Test
    public void collectingNeedsLogin() {
        StoreDetailActivity activity = open();
        activity.findViewById(R.id.iv_collect).performClick();
        // The start is read right after the click, without any waiting.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
