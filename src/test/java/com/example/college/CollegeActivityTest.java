/*
 * Checks the college hub on a freshly reset backend. It launches CollegeActivity, matches its
 * visible texts, then taps each of the three sections in turn and reads the intent each tap
 * starts.
 */
package com.example.college;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.video.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CollegeActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the hub opens the college videos, the maintenance articles and the encyclopedia
    @Test
    public void hubOpensItsSections() {
        CollegeActivity activity = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        assertEquals("汽车学院\n汽车视频\n保养知识\n汽车百科\n", Backend.texts(activity));
        activity.findViewById(R.id.ll_vedio).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        // The videos open with video_type 2, while both article sections reuse
        // KnowledgeListActivity and differ only in type, 1 or 2.
        assertEquals("2", videos.getStringExtra("video_type"));
        Backend.settle(300); // xUtils drops a second click within 300 ms
        activity.findViewById(R.id.ll_maintain).performClick();
        // Only the type extra is checked for the maintenance articles; the encyclopedia tap below
        // also checks the target class.
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        Backend.settle(300);
        activity.findViewById(R.id.ll_encyclopedia).performClick();
        Intent articles = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeListActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals("2", articles.getStringExtra("type"));
    }
}
