package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.person_center.CityPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ResultListAdapterTest {

    private CityPickerActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        activity = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
    }

    // typed text lists the matching cities, each search replacing the last; a tap picks the city
    @Test
    public void searchResultsReplaceAndPick() {
        EditText search = activity.findViewById(R.id.et_search);
        ListView results = activity.findViewById(R.id.lv_result);
        search.setText("广");
        Backend.settle(100);
        assertTrue(Backend.texts(results).contains("广州\n"));
        search.setText("深");
        Backend.settle(100);
        assertEquals("深圳\n", Backend.texts(results));
        // a pick counts once the city codes have come from the city service
        Backend.waitFor(() -> shadowOf(results).performItemClick(0) && activity.isFinishing());
        assertEquals("深圳", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
    }
}
