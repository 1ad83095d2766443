/*
 * Checks the car-brand search, which receives the brand list and a VIN in its intent. An exact
 * name or a tapped match opens that brand's series screen and finishes this one; a search without
 * a match shows a delayed toast. setUp builds three brands and opens the screen with them before
 * each test.
 */
package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.LoadDataCarBrandBean.Data.Brand;
import com.example.car_manager.CarBrandSeriesActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SearchCarActivityTest {

    private SearchCarActivity activity;
    private EditText input;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        // Gson parses this single-quoted JSON leniently into Brand beans.
        ArrayList<Brand> brands = new Gson().fromJson("[{car_brand_id:'1',name:'速行',logo:'/img/brand1.png'},"
                + "{car_brand_id:'2',name:'北辰',logo:'/img/brand2.png'},{car_brand_id:'3',name:'Land Rover',logo:'/img/brand3.png'}]",
                new TypeToken<ArrayList<Brand>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class)
                .putParcelableArrayListExtra("brand_data", brands).putExtra("vin", "LSXA12345G0000009");
        activity = Robolectric.buildActivity(SearchCarActivity.class, intent).setup().get();
        input = activity.findViewById(R.id.et_search);
        list = activity.findViewById(R.id.lv_history);
    }

    // the exact brand name opens its series, passing the VIN on and the picker's result back
    @Test
    public void exactNameOpensTheBrand() {
        input.setText("北辰");
        activity.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBrandSeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("brand_id"));
        assertEquals("/img/brand2.png", next.getStringExtra("logo_url"));
        assertEquals("LSXA12345G0000009", next.getStringExtra("vin"));
        // FORWARD_RESULT hands the series screen's result to whoever opened this search.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    // names match by whole-name or word prefix, ignoring case; a tap opens that brand; no match gives a toast
    @Test
    public void filtersByWordPrefixAndReportsNoMatch() {
        // "ro" matches the start of the word "Rover", ignoring case, so "Land Rover" is the only
        // row.
        input.setText("ro");
        // The filtered list is read after a short settle, not right after setText.
        Backend.settle(100);
        assertEquals("Land Rover\n", Backend.texts(list));
        shadowOf(list).performItemClick(0);
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("brand_id"));

        // "ver" sits inside "Rover" but starts no word, so nothing matches.
        input.setText("ver");
        Backend.settle(100);
        assertEquals("", Backend.texts(list));
        activity.findViewById(R.id.btn_search).performClick();
        // The no-match toast is not shown at once; it appears only after the longer settle.
        assertNull(ShadowToast.getTextOfLatestToast());
        Backend.settle(1200);
        assertEquals("查询不到结果", ShadowToast.getTextOfLatestToast());
        input.setText("");
        assertFalse(activity.findViewById(R.id.btn_search).isEnabled());
    }
}
