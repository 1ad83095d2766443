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

    // E-SET-5, E-VW-4: the five tiers from the server; 800 points is level 2, the bar fills the first two fuel icons
    @Test
    public void memberLevelAndProgress() {
        Backend.reset();
        Backend.login("1");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView now = activity.findViewById(R.id.tv_now_level);
        Backend.waitFor(() -> now.getText().length() > 0);
        assertEquals("距离中级车手还需1200.0油币", now.getText().toString());
        assertEquals("见习车手", ((TextView) activity.findViewById(R.id.tv_rider_1)).getText().toString());
        assertEquals("10000", ((TextView) activity.findViewById(R.id.tv_total5)).getText().toString());
        assertEquals("800.0", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(10000, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getMax());
        assertEquals(10000, ((ImageView) activity.findViewById(R.id.iv_refuel_2)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) activity.findViewById(R.id.iv_refuel_3)).getDrawable().getLevel());
    }
}
