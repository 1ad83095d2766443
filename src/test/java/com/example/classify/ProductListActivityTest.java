/*
 * Exercises the product list for category "2" through Robolectric. setUp resets the shared
 * backend, launches the activity with the category extra and waits for a first page of three rows,
 * so every test starts from that state. The tests then drive the refresh container with Gestures:
 * a pull-up appends the next page and a pull-down reloads page 1. A route that always fails shows
 * whether a failed refresh is sent again on its own. Assertions read the adapter count, the latest
 * toast and the intent the activity starts next.
 */
package com.example.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.product_detail.ProductInformationActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProductListActivityTest {

    private ProductListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Reset comes first so server data changed by an earlier test, such as the product removed
        // below, does not reach this launch.
        Backend.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("category_id", "2");
        activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_content);
        // The first page arrives asynchronously and the adapter may still be null right after
        // setup, so the null check guards the count.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    // a category's products page by page, to the end; a tap opens the product
    @Test
    public void pagesToTheEndAndOpensAProduct() {
        // Backend.texts ends each visible text with a newline, so this matches a whole row: the
        // name, then the price.
        assertTrue(Backend.texts(activity).contains("全合成机油 5W-40 4L\n259.00元\n"));
        View refresh = activity.findViewById(R.id.md_container);
        Gestures.pullUp(refresh);
        // Page 2 holds one product here, taking the count from 3 to 4.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        Gestures.pullUp(refresh);
        // A second pull-up finds no further page, so the count stays 4 and this toast shows.
        assertEquals("亲，没有更多商品了", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInformationActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is product 102, which the detail intent must carry as product_id.
        assertEquals("102", next.getStringExtra("product_id"));
    }

    // a refresh after paging starts again at page 1 (the list is replaced, not added to)
    @Test
    public void refreshAfterPagingReloadsFirstPage() {
        View refresh = activity.findViewById(R.id.md_container);
        Gestures.pullUp(refresh);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Product 104 is removed after paging, so a count of 3 after the refresh can only come
        // from a freshly fetched page 1.
        Backend.SERVER.catalog.products.remove(Backend.SERVER.catalog.product("104"));
        Gestures.pullDown(refresh);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Settling lets any late append land, so a count still at 3 shows the list was replaced.
        Backend.settle(500);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Backend.texts(activity).contains("矿物机油"));
    }

    // a refresh that fails ends its spinner and is not resent; the next pull asks again
    @Test
    public void failedRefreshIsNotResent() {
        AtomicInteger calls = new AtomicInteger();
        // Every request to this route fails and is counted, so calls tells how often the refresh
        // was sent.
        Backend.SERVER.route("Product/getProductByClassify_1_1", request -> {
            calls.incrementAndGet();
            throw Backend.jsonFailure();
        });
        View refresh = activity.findViewById(R.id.md_container);
        Gestures.pullDown(refresh);
        Backend.waitFor(() -> calls.get() > 0);
        Backend.settle(500);
        // A single call after 500 ms shows the failure was not retried by itself.
        assertEquals(1, calls.get());
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The next pull must send again, which shows the failure did not leave the container stuck
        // refreshing.
        Gestures.pullDown(refresh);
        Backend.waitFor(() -> calls.get() == 2);
    }
}
