package com.example.order_from;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShoppingOrderActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    // the order form's "more" row lists every product with its count, unit price and subtotal
    @Test
    public void listsProducts() {
        WriteOrderActivity form = Robolectric.buildActivity(WriteOrderActivity.class,
                new Intent().putExtra("source_type", "shopping").putExtra("cart_id", "1,2")).setup().get();
        Backend.waitFor(() -> ((TextView) form.findViewById(R.id.tv_more_count)).getText().toString().equals("共3件"));
        form.findViewById(R.id.ll_more).performClick();
        // The list screen is built from the form's own started intent, so it receives exactly the
        // extras the form passes.
        ShoppingOrderActivity activity = Robolectric.buildActivity(ShoppingOrderActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> list.getChildCount() == 2);
        assertTrue(Backend.texts(list.getChildAt(0)).contains("无骨雨刮器 24/16寸\n共2件\n单价：89.00元\n小计：178.00元"));
        assertTrue(Backend.texts(list.getChildAt(1)).contains("全合成机油 5W-40 4L\n共1件"));
    }
}
