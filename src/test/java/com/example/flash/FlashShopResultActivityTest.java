package com.example.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FlashShopResultActivityTest {

    // the result of a sent request; the button goes back
    @Test
    public void showsResultAndGoesBack() {
        Backend.reset();
        FlashShopResultActivity activity = Robolectric.buildActivity(FlashShopResultActivity.class,
                new Intent().putExtra("issuccess", true)).setup().get();
        assertEquals("提交成功", ((TextView) activity.findViewById(R.id.tv_result_title)).getText().toString());
        Backend.settle(350); // xUtils' @Event ignores a tap within 300 ms of the last one
        activity.findViewById(R.id.tv_go_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
