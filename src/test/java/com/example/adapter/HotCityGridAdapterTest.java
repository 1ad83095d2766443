package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.person_center.CityPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HotCityGridAdapterTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the nine hot cities, in their order; a tap picks one
    @Test
    public void hotCitiesPick() {
        CityPickerActivity activity = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        GridView hot = activity.findViewById(R.id.gv_hot_city);
        assertEquals("北京\n上海\n广州\n深圳\n杭州\n南京\n天津\n武汉\n重庆\n", Backend.texts(hot));
        // a pick counts once the city codes have come from the city service
        Backend.waitFor(() -> shadowOf(hot).performItemClick(1) && activity.isFinishing());
        assertEquals("上海", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
    }
}
