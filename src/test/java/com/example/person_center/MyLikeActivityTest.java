/*
 * Checks the favourites screen MyLikeActivity against user 1's favourites on the Backend server.
 * Rows show catalog names and prices. A long press and a confirm delete one favourite both on the
 * server and from the list. A row opens ProductInformationActivity, whose result can drop a row,
 * and a failing load is requested only once. Each test builds its own activity after reset and
 * login, so any change to server data has to come before the build.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.example.administrator.chelezai.R;
import com.example.product_detail.ProductInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyLikeActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // the favourites with the catalog's name and price; one is removed after confirming
    @Test
    public void listsFavouritesAndRemovesOne() {
        MyLikeActivity activity = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // Rows exist only after the load reply, hence the wait for both seeded favourites.
        Backend.waitFor(() -> list.getChildCount() == 2);
        assertEquals("无骨雨刮器 24/16寸", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("89.00元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        // A long press asks for confirmation in a dialog, and only its confirm button deletes.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The server list and the on-screen list shrink asynchronously, so each is awaited on its
        // own.
        Backend.waitFor(() -> Backend.SERVER.stores.favourites.size() == 1);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("全合成机油 5W-40 4L", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    // a row opens the product; unfavoured there, the row goes; an empty list offers the home screen
    @Test
    public void unfavouredOnProductPageLeavesEmptyList() {
        // Removing index 1 before the build leaves only the favourite for product 101.
        Backend.SERVER.stores.favourites.remove(1);
        MyLikeActivity activity = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInformationActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("product_id"));
        // The product page answers RESULT_OK with position 0, meaning the item was unfavoured
        // there. The list drops row 0 and, now empty, shows ll_no.
        shadowOf(activity).receiveResult(product, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no).getVisibility());
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // a failed load is not sent again without end; the failure view shows
    @Test
    public void failedLoadIsNotResent() {
        AtomicInteger tries = new AtomicInteger();
        // The route User/my_favorite_1_1 is replaced by one that counts its calls and always
        // fails.
        Backend.SERVER.route("User/my_favorite_1_1", r -> {
            tries.incrementAndGet();
            throw Backend.jsonFailure();
        });
        MyLikeActivity activity = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.ll_failure).getVisibility() == View.VISIBLE);
        // After the failure view shows, 300 ms more pass so that any resend would have time to
        // happen. Exactly one try must then be counted.
        Backend.settle(300);
        assertEquals(1, tries.get());
    }
}
