/*
 * Loads the four top categories into a grid and checks the screen's texts. It taps the first two
 * cells and the search icon and checks which screens open with which extras.
 */
package com.example.classify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ClassifyActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the server's top categories; the part category opens the car-part screen, the others their product list
    @Test
    public void categoriesOpenTheirScreens() {
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_container);
        Backend.waitFor(() -> grid.getChildCount() == 4);
        // The title 分类 and the search hint 搜索商品 come before the four category names.
        assertEquals("分类\n搜索商品\n原车配件\n机油保养\n轮胎\n汽车用品\n", Backend.texts(activity));

        // Cell 0, 原车配件, goes to the car-part screen; any other category goes to its product list.
        grid.getChildAt(0).performClick();
        Intent parts = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarPartsActivity.class.getName(), parts.getComponent().getClassName());
        assertEquals("1", parts.getStringExtra("is_part"));
        grid.getChildAt(1).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("category_id"));
        activity.findViewById(R.id.iv_search_product).performClick();
        // The search screen is told it was opened from this screen by the type "classify".
        assertEquals("classify", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
    }
}
