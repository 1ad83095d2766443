/*
 * Tests the appointments list MyReservationActivity for user 1. setUp gives the second appointment
 * today's date and waits for both rows. Dates are changed through a picker dialog, whose view tree
 * picker() walks by index: the first child is the button bar, the second holds the year, month and
 * day columns. A confirmed pick is sent to the Backend server and shows both in the server record
 * and in the row. The phone icon asks for confirmation before an ACTION_CALL intent is started.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MyReservationActivityTest {

    /**
     * Today as yyyy-MM-dd, the same form in which the server records hold appointment_time.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private MyReservationActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        // This must be set before the activity loads, so that row 1 starts with a date while row
        // 0, which has none, shows the choose-time prompt.
        Backend.SERVER.stores.appointments.get(1).addProperty("appointment_time", today);
        Backend.login("1");
        activity = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_reservation);
        Backend.waitFor(() -> list.getChildCount() == 2);
    }

    private String time(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_time)).getText().toString();
    }

    /** The open picker's button bar (0: cancel, title, confirm) or its columns (1: year, month, day). */
    private static ViewGroup picker(int part) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The path runs from the dialog's content view to its first child and then to child part.
        // It follows the dialog's layout by index, so a layout change moves these indices.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(part);
    }

    // a first date is set from today, a set date is moved a year on; both reach the stand-in
    @Test
    public void setsAndChangesDates() {
        assertEquals("请选择时间", time(0));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_edit).getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_time).performClick();
        // Index 2 of the button bar is confirm. Confirming without turning any column keeps the
        // picker's starting value, which is today.
        picker(0).getChildAt(2).performClick();
        Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(today, Backend.SERVER.stores.appointments.get(0).get("appointment_time").getAsString());

        list.getChildAt(1).findViewById(R.id.btn_edit).performClick();
        NumberPicker year = (NumberPicker) picker(1).getChildAt(0);
        // Only the year column moves, one step up; month and day keep today's values.
        year.setValue(year.getValue() + 1);
        picker(0).getChildAt(2).performClick();
        // The server keeps the zero-padded form, while the row drops leading zeros in month and
        // day. So each -0 becomes - before comparing with the row.
        String nextYear = year.getValue() + today.substring(4);
        Backend.waitFor(() -> time(1).equals(nextYear.replace("-0", "-")));
        assertEquals(nextYear, Backend.SERVER.stores.appointments.get(1).get("appointment_time").getAsString());
    }

    // the phone icon asks first, then calls the store
    @Test
    public void callsTheStore() {
        list.getChildAt(1).findViewById(R.id.iv_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming the dialog starts ACTION_CALL with the store's number as a tel: URI.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-61230002", call.getDataString());
    }
}
