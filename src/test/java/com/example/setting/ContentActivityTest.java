/*
 * Checks that each of the about screen's three text entries starts a content page with the
 * matching title bar. Each started intent is handed to a freshly built ContentActivity, so the
 * page gets its title from that intent alone.
 */
package com.example.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.view.EventTaps;
import com.example.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ContentActivityTest {

    // the about page's three entries each open their text page
    @Test
    public void aboutOpensTheTextPages() {
        Backend.reset();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // entries and titles are parallel arrays, with index i of one pairing with index i of the
        // other, so reordering only one of them breaks the test.
        int[] entries = {R.id.layout_introduce, R.id.layout_agreement, R.id.layout_after};
        String[] titles = {"功能介绍", "用户协议", "售后服务"};
        for (int i = 0; i < entries.length; i++) {
            EventTaps.tap(about.findViewById(entries[i]));
            Intent intent = shadowOf(about).getNextStartedActivity();
            ContentActivity page = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TitleBar) page.findViewById(R.id.tb_title)).getTitleText());
        }
    }
}
