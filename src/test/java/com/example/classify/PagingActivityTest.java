/*
 * Tests the parts product grid. Ticked rows add up in a subtotal and go to the cart together; a
 * guest is sent to login first, and buying with nothing ticked only shows a hint. Pull gestures
 * page the grid, and a refresh clears the ticks. Search results passed in or sent back replace the
 * list, and for the search variant its title and bar. open sets the shared activity and grid
 * fields, which text and tick rely on, so every test must call it first.
 */
package com.example.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.camera.CameraActivity;
import com.example.search.SearchProductActivity;
import com.example.user_enter.LoginActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;
import stubserver.ShopServer;

@RunWith(AppTestRunner.class)
public class PagingActivityTest {

    private PagingActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        Backend.reset();
    }

    private void open(Intent intent, int rows) {
        // setClass lets tests pass intents that carry only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), PagingActivity.class);
        activity = Robolectric.buildActivity(PagingActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.gv_product);
        // Waits for the given number of laid-out rows, since products load asynchronously.
        Backend.waitFor(() -> grid.getChildCount() == rows);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tick(int row) {
        // Clicks a row's cb_select checkbox; a second click on the same row unticks it.
        grid.getChildAt(row).findViewById(R.id.cb_select).performClick();
    }

    // parts picked for the default car add up in the subtotal and go to the cart together
    @Test
    public void picksAddUpAndGoToTheCartForTheDefaultCar() {
        Backend.login("1");
        open(new Intent().putExtra("is_add_car", true), 3);
        Backend.waitFor(() -> text(R.id.tv_car_name).equals("速行 三厢 2016款 1.4T"));
        tick(0);
        tick(1);
        // Rows 0 and 1 together come to 128.00.
        assertEquals("小计：128.00元", text(R.id.tv_sum));
        activity.findViewById(R.id.ll_buy).performClick();
        // This is the server's live cart list, read again after the toast confirms the add.
        List<JsonObject> cart = Backend.SERVER.orders.cart;
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The cart toast uses its own view, so its text is read from tv_content.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertEquals("加入购物车", toast.getText().toString());
        // find picks the cart entry with the given product_option_id.
        assertEquals("1", ShopServer.find(cart, "product_option_id", "1071").get("number").getAsString());
        assertEquals("3", ShopServer.find(cart, "product_option_id", "1011").get("number").getAsString());
    }

    // a guest logs in first, then gets the default car and the VIN camera; nothing picked: a hint and no request
    @Test
    public void buyNeedsAPickAndALogin() {
        open(new Intent().putExtra("is_add_car", true), 3);
        // Without a login, buy opens LoginActivity instead of sending anything.
        activity.findViewById(R.id.ll_buy).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Backend.login("1");
        // The login screen's result, with code 5001, makes this screen load the default car's
        // name.
        shadowOf(activity).receiveResult(login, 5001, null);
        Backend.waitFor(() -> text(R.id.tv_car_name).startsWith("速行"));
        // The title's right button opens the VIN camera.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tick(2);
        // The second tick on row 2 unticks it, so the subtotal goes back to 0.00.
        tick(2);
        assertEquals("小计：0.00元", text(R.id.tv_sum));
        Backend.settle(300); // xUtils drops a second click within 300 ms
        activity.findViewById(R.id.ll_buy).performClick();
        assertEquals("请选择您喜欢的产品", ShadowToast.getTextOfLatestToast());
        // The cart still holds its starting three entries, so the empty buy sent no request.
        assertEquals(3, Backend.SERVER.orders.cart.size());
    }

    // ticks made before a refresh are gone once the next page is shown again
    @Test
    public void refreshForgetsTheTicks() {
        List<Object> rows = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Four products 201 to 204 with option ids 2011 to 2041 and prices 10.00 to 40.00.
            rows.add(ShopServer.map("product_id", "20" + i, "product_option_id", "20" + i + "1", "product_name", "配件" + i,
                    "original_img", "/img/p.png", "price", i + "0.00"));
        }
        // Serves two rows per page out of two pages for the requested pageNum, which defaults to
        // 1.
        Backend.SERVER.route("Main/getAllPartProduct_1_1", r -> ShopServer.ok(ShopServer.map("pageNum",
                String.valueOf(r.getInt("pageNum", 1)), "totalPage", 2, "productData", ShopServer.page(rows, r.getInt("pageNum", 1), 2))));
        open(new Intent().putExtra("is_add_car", true), 2);
        View refresh = activity.findViewById(R.id.md_container);
        Gestures.pullUp(refresh);
        Backend.waitFor(() -> grid.getChildCount() == 4);
        // Ticks row 3, the 40.00 product, on page 2.
        tick(3);
        Gestures.pullDown(refresh);
        // A pull down reloads page 1 only, leaving two rows.
        Backend.waitFor(() -> grid.getChildCount() == 2);
        Gestures.pullUp(refresh);
        Backend.waitFor(() -> grid.getChildCount() == 4);
        tick(0);
        // Only row 0's 10.00 counts; if the row 3 tick had survived, the subtotal would read
        // 50.00.
        assertEquals("小计：10.00元", text(R.id.tv_sum));
    }

    // a search result from another screen: its title, no cart bar; the search button searches again
    @Test
    public void showsAPassedSearchResult() {
        String result = "{\"status\":200,\"data\":{\"pageNum\":\"1\",\"totalPage\":1,\"productData\":["
                + "{\"product_id\":\"103\",\"product_option_id\":\"1031\",\"product_name\":\"舒适静音轮胎\",\"original_img\":\"/img/p.png\",\"price\":\"499.00\"}]}}";
        // With type product_list the screen shows the passed search result instead of loading
        // parts.
        open(new Intent().putExtra("search_result", result).putExtra("search_product", "轮胎").putExtra("type", "product_list"), 1);
        assertEquals("产品列表", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        assertFalse(activity.findViewById(R.id.ll_buttom).isShown());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.cb_select).getVisibility());
        activity.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("product_list", search.getStringExtra("type"));
        // Starting a new search from here also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    // a search from the parts screen replaces the list; paging then follows the search's page count
    @Test
    public void searchResultReplacesListAndItsPaging() {
        open(new Intent().putExtra("is_add_car", true), 3);
        activity.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // Opened from the parts list, the search screen is told to return its result for paging.
        assertTrue(search.getBooleanExtra("is_paging", false));
        String result = "{\"status\":200,\"data\":{\"pageNum\":\"1\",\"totalPage\":1,\"productData\":["
                + "{\"product_id\":\"107\",\"product_option_id\":\"1071\",\"product_name\":\"机油滤清器\",\"original_img\":\"/img/p.png\",\"price\":\"39.00\"},"
                + "{\"product_id\":\"109\",\"product_option_id\":\"1091\",\"product_name\":\"活性炭空调滤清器\",\"original_img\":\"/img/p.png\",\"price\":\"59.00\"}]}}";
        // Result code -1 is RESULT_OK; the returned result holds two filters.
        shadowOf(activity).receiveResult(search, -1, new Intent().putExtra("search_result", result).putExtra("search_product", "滤清器"));
        Backend.waitFor(() -> grid.getChildCount() == 2);
        tick(1);
        // Row 1, the 59.00 filter, is the only tick.
        assertEquals("小计：59.00元", text(R.id.tv_sum));
        Gestures.pullUp(activity.findViewById(R.id.md_container));
        // The search result has totalPage 1, so pulling up shows the no-more toast and the grid
        // keeps its two rows instead of loading the parts' next page.
        assertEquals("亲，没有更多汽车配件了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getCount());
    }
}
