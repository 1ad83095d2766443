/*
 * Drives the violation search form BreakSearchActivity. fill answers the province and city pickers
 * with canned results and types the plate, engine and frame numbers. The commit button then sends
 * the query to the Backend server. A successful query starts BreakResultActivity with the reply
 * and records a daily count in shared preferences as date/count. Error replies show distinct
 * toasts, an empty plate is caught at once, and a stored count of 5 for today stops the sixth
 * query.
 */
package com.example.person_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.utils.DateUtils;
import com.example.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BreakSearchActivityTest {

    private BreakSearchActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.login("1");
        activity = Robolectric.buildActivity(BreakSearchActivity.class).setup().get();
    }

    /** Fills the form: province prefix and city from their pickers, then the typed numbers. */
    private void fill(String code, String plate, String engine, String shelf) {
        // Each picker is answered by taking the intent it started and returning data, so tv_code
        // is filled before tv_city. The city code BJ is what the query sends.
        activity.findViewById(R.id.tv_code).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("code", code));
        activity.findViewById(R.id.tv_city).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city_name", "北京").putExtra("city_code", "BJ"));
        ((TextView) activity.findViewById(R.id.ed_num)).setText(plate);
        ((TextView) activity.findViewById(R.id.ed_engine)).setText(engine);
        ((TextView) activity.findViewById(R.id.ed_shelf_num)).setText(shelf);
    }

    // a query for a plate opens its violations and counts towards today's five
    @Test
    public void queryOpensResultAndCounts() {
        activity.findViewById(R.id.tv_car_type).performClick();
        // The car-type list is a popup window on the application, reached through Robolectric's
        // latest popup. Its tv_big entry sets the type label.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_big).performClick();
        assertEquals("大型货车", ((TextView) activity.findViewById(R.id.tv_car_type)).getText().toString());
        fill("京", "A12345", "123456", "654321");
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BreakResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("result").contains("\"hphm\":\"京A12345\""));
        // The count is kept as the current date, a slash and a number, so one query today reads
        // date/1.
        assertEquals(DateUtils.getCurrentDate() + "/1", SharedPrefsUtils.getString("break_query", null));
    }

    // the service's refusals are told apart; a sixth query of the day is not sent
    @Test
    public void refusalsAndDailyLimit() {
        // Engine number 000000 makes the server reply with a vehicle-info error, which has a toast
        // of its own.
        fill("京", "A12345", "000000", "654321");
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(() -> "车辆信息错误,请确认输入的信息正确".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) activity.findViewById(R.id.ed_num)).setText("B00000");
        activity.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(() -> "车辆信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) activity.findViewById(R.id.ed_num)).setText("");
        // An empty plate is rejected without waiting for anything, so the toast is checked at
        // once.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        // Writing a count of 5 for today puts the form at its daily limit before the next commit.
        SharedPrefsUtils.putString("break_query", DateUtils.getCurrentDate() + "/5");
        fill("京", "A12345", "123456", "654321");
        activity.findViewById(R.id.btn_commit).performClick();
        // Nothing should start here, so the test lets 500 ms pass instead of waiting on a
        // condition.
        Backend.settle(500);
        assertEquals("每天最多查询5次，请明天再来噢~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
