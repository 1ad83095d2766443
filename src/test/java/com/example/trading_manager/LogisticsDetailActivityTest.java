/*
 * Opens LogisticsDetailActivity for an order number. For a shipped order it checks the courier,
 * the waybill and the steps newest first, and that a reused highlighted row is drawn plain again.
 * For an unshipped order it checks the empty view.
 */
package com.example.trading_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LogisticsDetailActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
    }

    private static LogisticsDetailActivity open(String orderSn) {
        return Robolectric.buildActivity(LogisticsDetailActivity.class,
                new Intent().putExtra("order_sn", orderSn)).setup().get();
    }

    // the company, the waybill and the order's shipment steps, newest first (the newest highlighted)
    @Test
    public void tracksAShippedOrder() {
        LogisticsDetailActivity activity = open("20180308101500");
        Backend.waitFor(() -> Backend.texts(activity).contains("物流公司：顺达快递"));
        // The 2018-03-09 step comes before the 2018-03-08 one, so steps are listed newest first.
        assertTrue(Backend.texts(activity).contains("运单编号：SD20180002\n快件已到达广州转运中心\n2018-03-09 21:40\n"
                + "快件已从上海发出\n2018-03-08 19:05"));
        // the highlighted first row, reused for an older step, looks plain again
        ListView list = activity.findViewById(R.id.lv_content);
        // Passing row 0's view as convertView makes the adapter reuse it for position 1. The time
        // color must be set back to lj_normal_gray, or position 0's highlight would carry over.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(activity.getResources().getColor(R.color.lj_normal_gray),
                ((TextView) reused.findViewById(R.id.tv_time)).getCurrentTextColor());
    }

    // an order not shipped yet shows the empty view
    @Test
    public void orderNotShippedShowsEmptyView() {
        LogisticsDetailActivity activity = open("20180305141000");
        Backend.waitFor(() -> activity.findViewById(R.id.ll_no).getVisibility() == View.VISIBLE);
    }
}
