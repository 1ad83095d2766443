/*
 * Checks that tapping a cell of the province grid ends the screen with RESULT_OK and returns that
 * cell's plate prefix in the "code" extra.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ProvinceCodeActivityTest {

    // a province cell returns its plate prefix (河北 is 冀)
    @Test
    public void returnsTheProvincePrefix() {
        Backend.reset();
        ProvinceCodeActivity activity = Robolectric.buildActivity(ProvinceCodeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_code);
        // Clicks grid position 25, with id 25, through the grid's item-click path; no row view is
        // needed, so the view argument is null.
        grid.performItemClick(null, 25, 25);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("冀", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }
}
