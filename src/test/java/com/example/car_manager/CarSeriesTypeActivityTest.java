/*
 * Opens the model list for series 11 and checks that its header joins brand and series names with
 * a hyphen. It taps the second model and checks the intent sent to the car form. An OK result from
 * that form must make this screen finish with OK.
 */
package com.example.car_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.CarSeriesTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CarSeriesTypeActivityTest {

    // the series' models; a model opens the car form with its ids
    @Test
    public void choosesModel() {
        Backend.reset();
        Intent intent = new Intent().putExtra("series_id", "11").putExtra("name", "速行").putExtra("series_name", "三厢");
        CarSeriesTypeActivity activity = Robolectric.buildActivity(CarSeriesTypeActivity.class, intent).setup().get();
        // The header comes from the name and series_name extras, so it is set before the models
        // load.
        assertEquals("速行-三厢", ((TextView) activity.findViewById(R.id.tv_brand_series)).getText().toString());
        RecyclerView models = activity.findViewById(R.id.lv_content);
        Backend.waitFor(() -> models.getChildCount() == 2);
        // Row 1 is model 112, "2018款 1.6L".
        models.getChildAt(1).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarMessageActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2018款 1.6L", form.getStringExtra("vehicle_name"));
        // The entity travels as a Serializable extra, so it is cast back to read its id.
        assertEquals("112", ((CarSeriesTypeBean.DataEntity) form.getSerializableExtra("data_entity")).getCar_type_id());
        assertEquals("11", form.getStringExtra("series_id"));
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
