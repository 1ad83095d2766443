/*
 * Checks the membership screen built from the logged-in user's server data: the message about the
 * next tier, tier names and thresholds, the progress bar, and five fuel icons whose drawable level
 * shows their fill. The helper sets the stub account's expense_account before building a new
 * screen, then reads the icon levels as a space-separated string so several spend values can be
 * compared in one test.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MemberActivityTest {

    // the five tiers from the server; 800 points is level 2, the bar fills the first two fuel icons
    @Test
    public void memberLevelAndProgress() {
        Backend.reset();
        Backend.login("1");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView now = activity.findViewById(R.id.tv_now_level);
        // The level text is filled from an asynchronous reply, so the other views are read only
        // after it is non-empty.
        Backend.waitFor(() -> now.getText().length() > 0);
        // 800 spent with the next tier at 2000 leaves 1200.0; the decimal shows the remainder is
        // formatted as a floating-point number.
        assertEquals("距离中级车手还需1200.0油币", now.getText().toString());
        assertEquals("见习车手", ((TextView) activity.findViewById(R.id.tv_rider_1)).getText().toString());
        assertEquals("10000", ((TextView) activity.findViewById(R.id.tv_total5)).getText().toString());
        assertEquals("800.0", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(10000, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getMax());
        // Drawable level 10000 is full and 0 is empty: with 800 spent, icon 2 is full and icon 3
        // is empty.
        assertEquals(10000, ((ImageView) activity.findViewById(R.id.iv_refuel_2)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) activity.findViewById(R.id.iv_refuel_3)).getDrawable().getLevel());
    }

    /** The fill levels of the five tier icons for a user who has spent the given sum. */
    private static String iconLevels(int expense) {
        // This changes the shared stub account directly, so the value holds for later calls in the
        // same test.
        Backend.SERVER.account.byId("1").addProperty("expense_account", expense);
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView now = activity.findViewById(R.id.tv_now_level);
        Backend.waitFor(() -> now.getText().length() > 0);
        StringBuilder levels = new StringBuilder();
        for (int id : new int[] {R.id.iv_refuel_1, R.id.iv_refuel_2, R.id.iv_refuel_3, R.id.iv_refuel_4, R.id.iv_refuel_5}) {
            levels.append(((ImageView) activity.findViewById(id)).getDrawable().getLevel()).append(' ');
        }
        // trim drops the space appended after the fifth level.
        return levels.toString().trim();
    }

    // the icons of every tier reached are filled
    @Test
    public void reachedTiersAreFilled() {
        Backend.reset();
        Backend.login("1");
        assertEquals("10000 10000 10000 0 0", iconLevels(2100));
        // 12500 is above the top threshold of 10000, so every icon is full, while 2100 fills
        // three.
        assertEquals("10000 10000 10000 10000 10000", iconLevels(12500));
    }
}
