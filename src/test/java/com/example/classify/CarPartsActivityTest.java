/*
 * Opens the sub-category list under the car-part category and waits for its three rows. It renames
 * one category on the stub server and pulls the list down, then checks that the new name shows
 * while the count stays three. Last, it taps a row and checks that the product list opens with
 * that sub-category's id.
 */
package com.example.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarPartsActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the original-car-part sub-categories; a pull refreshes them without doubling; a tap opens the product list
    @Test
    public void subCategoriesRefreshAndOpenProducts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPartsActivity.class)
                .putExtra("is_part", "1").putExtra("category_id", "1");
        CarPartsActivity activity = Robolectric.buildActivity(CarPartsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getChildCount() == 3);
        // texts ends each visible text with a newline, so the last three lines must be the three
        // sub-categories in order.
        assertTrue(Backend.texts(activity).endsWith("滤清器\n刹车片\n雨刮器\n"));

        // Renames a catalog entry on the server, so a finished refresh is visible as 雨刷.
        Backend.SERVER.catalog.categories.get(6).addProperty("name", "雨刷");
        Gestures.pullDown(activity.findViewById(R.id.md_container));
        Backend.waitFor(() -> Backend.texts(activity).contains("雨刷"));
        // Still three items: a refresh replaces the list instead of appending to it.
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        // The third row is sub-category 13.
        assertEquals("13", next.getStringExtra("category_id"));
    }
}
