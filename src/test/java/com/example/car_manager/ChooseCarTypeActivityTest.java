/*
 * Tests the brand picker: a row of hot brands in a grid at the top, then all brands sorted by
 * letter, with a letter bar beside them. It checks the letter bar, the search button that receives
 * the brand list and VIN, and brand taps from both the list and the grid. Each path must carry the
 * VIN on to the series screen, and an OK result from it makes this screen finish with OK.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.search.SearchCarActivity;
import com.example.view.QuickIndexBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseCarTypeActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // hot brands on top, all brands by letter below; a brand opens its series, the VIN going along
    @Test
    public void choosesBrandByLetterOrHotGrid() {
        Intent intent = new Intent().putExtra("vin", "LSXA12345G0000009");
        ChooseCarTypeActivity activity = Robolectric.buildActivity(ChooseCarTypeActivity.class, intent).setup().get();
        ListView brands = activity.findViewById(R.id.lv_car_type);
        Backend.waitFor(() -> brands.getAdapter() != null);
        // Five list rows: row 0 holds the hot grid and row 1 starts the "A" section.
        assertEquals(5, brands.getCount());
        GridView hot = brands.getChildAt(0).findViewById(R.id.gv_hot);
        assertEquals("速行", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("A", ((TextView) brands.getChildAt(1).findViewById(R.id.tv_letter)).getText().toString());

        QuickIndexBar bar = activity.findViewById(R.id.qb_index);
        // The bar is split into 27 equal slots; 19.5/27 of its height is the middle of slot 19,
        // where the test expects "S".
        float y = bar.getHeight() * 19.5f / 27;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough for the bar to show the touched letter in tv_cur_letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", ((TextView) activity.findViewById(R.id.tv_cur_letter)).getText().toString());

        activity.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchCarActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the four brands so it can search them, plus the VIN.
        assertEquals(4, search.getParcelableArrayListExtra("brand_data").size());
        assertEquals("LSXA12345G0000009", search.getStringExtra("vin"));
        // Drops the search intent from the plain started-activity queue, so the next call returns
        // the intent from the brand tap instead.
        shadowOf(activity).getNextStartedActivity();
        // List position 3 is brand 1, whose logo path goes along with its id.
        shadowOf(brands).performItemClick(3);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBrandSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("1", series.getStringExtra("brand_id"));
        assertEquals("/img/brand1.png", series.getStringExtra("logo_url"));
        assertEquals("LSXA12345G0000009", series.getStringExtra("vin"));
        // Position 1 in the hot grid is brand 2.
        shadowOf(hot).performItemClick(1);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("brand_id"));

        shadowOf(activity).receiveResult(series, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
