/*
 * Checks the daily limit on automatic update dialogs. The count is stored in "upgroup_number" as
 * the current date, a slash and a number. With the count seeded at 4, the home screen's check
 * shows a dialog and stores 5. A direct `AppUpdater.checkUpdate` call then shows no dialog within
 * one second.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.example.Backend;
import com.example.administrator.chelezai.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppUpdaterTest {

    // the home screen's automatic check shows the update dialog and counts it; after five a day it stays quiet
    @Test
    public void automaticCheckStopsAfterFiveDialogsADay() {
        Backend.reset();
        // Seeding "/4" for today means the next dialog is the fifth of the day.
        SharedPrefsUtils.putString("upgroup_number", DateUtils.getCurrentDate() + "/4");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog raised the stored count from "/4" to "/5" for the same date.
        assertEquals(DateUtils.getCurrentDate() + "/5", SharedPrefsUtils.getString("upgroup_number", ""));

        // Clears the record of earlier dialogs, so a null result below means no new dialog was
        // shown.
        ShadowDialog.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.checkUpdate(activity, new AsyncHttpClient(), new Gson());
        // Gives the check time to get its reply; after settling, a null latest dialog shows the
        // limit held.
        Backend.settle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
