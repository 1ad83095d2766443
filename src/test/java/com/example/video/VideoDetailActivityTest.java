/*
 * Checks the video detail screen. In list mode the video is passed in the intent as `video_data`.
 * In push mode only an "id" is passed and the detail is fetched from "School/video_detail".
 * Assertions read the screen's texts through `Backend.texts` and the play and share intents the
 * screen starts. If the fetch fails, a tap on play must start nothing.
 */
package com.example.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.Backend;
import com.example.administrator.chelezai.R;
import com.example.bean.VideoListBean;
import com.example.share.ShareActivity;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class VideoDetailActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Sets the component on the given intent so it targets `VideoDetailActivity`, keeping the
     * extras the caller added.
     */
    private VideoDetailActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    // a video from the list: its title and text; the picture plays it, the share button shares it
    @Test
    public void videoFromTheListPlaysAndShares() {
        // Each Java "\\\\/" becomes the JSON escape "\\/", which lenient Gson reads as a backslash
        // before the slash. For example, the image path is stored as "\/img\/video_4.png", while
        // the play and share intents below carry it without backslashes.
        VideoListBean.DataEntity.Video_listEntity video = new Gson().fromJson("{title:'轮胎换位的方法',"
                + "imageurl:'\\\\/img\\\\/video_4.png',content:'每一万公里前后轮交叉换位。',urlstr:'http:\\\\/\\\\/v\\\\/4.mp4'}",
                VideoListBean.DataEntity.Video_listEntity.class);
        VideoDetailActivity activity = open(new Intent().putExtra("video_data", video));
        // The expected text is the screen title, the video title and the content, each followed by
        // a newline.
        assertEquals("视频详情\n轮胎换位的方法\n每一万公里前后轮交叉换位。\n", Backend.texts(activity));
        activity.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://v/4.mp4", play.getStringExtra("video_url"));
        assertEquals("轮胎换位的方法", play.getStringExtra("video_title"));
        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share list is the video URL, title, content and image path, in that order, with the
        // backslashes removed.
        assertEquals(Arrays.asList("http://v/4.mp4", "轮胎换位的方法", "每一万公里前后轮交叉换位。", "/img/video_4.png"),
                share.getStringArrayListExtra("data"));
    }

    // a video named by a push message is fetched from the server
    @Test
    public void videoFromAPushIsFetched() {
        // With only an "id", the screen must fetch the detail before showing the title.
        VideoDetailActivity activity = open(new Intent().putExtra("id", "1"));
        Backend.waitFor(() -> Backend.texts(activity).contains("三分钟学会检查机油"));
        activity.findViewById(R.id.iv_preview).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The server returns a relative video path, which ends up prefixed with the test server's
        // URL.
        assertEquals(Backend.SERVER.url() + "/video/video_1.mp4", play.getStringExtra("video_url"));
        assertEquals("三分钟学会检查机油", play.getStringExtra("video_title"));
    }

    // a tap on play before the detail has arrived (here the request fails) is ignored
    @Test
    public void playBeforeTheDetailArrivesIsIgnored() {
        // Makes the detail route throw, so the fetch fails and no detail ever arrives.
        Backend.SERVER.route("School/video_detail", r -> {
            throw new IllegalStateException("down");
        });
        VideoDetailActivity activity = open(new Intent().putExtra("id", "1"));
        // Gives the failed request time to complete before the tap.
        Backend.settle(300);
        activity.findViewById(R.id.iv_play).performClick();
        // No activity is started, because there is no detail to play.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
