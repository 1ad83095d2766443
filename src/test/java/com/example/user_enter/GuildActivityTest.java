/*
 * Checks the guide pager: it has three pages, and the start button is shown only while the last
 * page is current. The button is hidden again when the user goes back a page, and a click on it
 * opens the login screen and finishes the guide.
 */
package com.example.user_enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class GuildActivityTest {

    // three pages; the start button shows on the last one and opens the login screen
    @Test
    public void lastPageStartsLogin() {
        GuildActivity guide = Robolectric.buildActivity(GuildActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_guild);
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Index 2 is the last of the three pages, so the start button must become visible.
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Going back to page 1 must hide the button again, so its visibility follows the current
        // page.
        pages.setCurrentItem(1);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pages.setCurrentItem(2);
        Backend.forgetLastTap();
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide must finish after starting login.
        assertTrue(guide.isFinishing());
    }
}
