/*
 * Checks paging in the video list for `video_type` "2". The first page must hold three videos, a
 * pull-up must add a fourth, and a further pull-up must only show the end-of-list toast. A tap on
 * the fourth row then starts the detail screen with that video passed as the `video_data`
 * serializable extra.
 */
package com.example.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.VideoListBean;
import com.example.classify.Gestures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the college videos page to the end; a tap opens the video's page
    @Test
    public void videosPageAndOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("video_type", "2");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_content);
        // The adapter is set only after the first reply arrives, so the wait checks for it before
        // counting three items.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The two titles must appear next to each other in the list's text.
        assertTrue(Backend.texts(activity).contains("\n保养周期怎么定\n轮胎换位的方法\n"));
        Gestures.pullUp(activity.findViewById(R.id.md_container));
        // The pull-up loads the next page, which adds exactly one video.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        Gestures.pullUp(activity.findViewById(R.id.md_container));
        // The list has no more pages, so another pull-up shows only the end-of-list toast.
        assertEquals("没有更多精彩视频了噢", ShadowToast.getTextOfLatestToast());

        // Position 3 is the video added by the pull-up.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoListBean.DataEntity.Video_listEntity video =
                (VideoListBean.DataEntity.Video_listEntity) detail.getSerializableExtra("video_data");
        assertEquals("空调滤芯更换", video.getTitle());
        // The video's relative path must be prefixed with the test server's URL.
        assertEquals(Backend.SERVER.url() + "/video/video_6.mp4", video.getUrlstr());
    }
}
