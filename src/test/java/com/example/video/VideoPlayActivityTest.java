/*
 * Plays a three-second clip from the test backend through VideoPlayActivity and checks each stage
 * of the screen. A spinner shows while the player prepares, then the title and a clock appear over
 * the playing video, then the activity finishes itself when playback ends. Robolectric's
 * media-player shadow stands in for decoding, so the registered media info sets the clip's length
 * and preparation delay.
 */
package com.example.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.Backend;
import com.example.administrator.chelezai.R;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class VideoPlayActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    // the video plays full screen under its title and the clock, and the screen closes at its end
    @Test
    public void playsToTheEndAndCloses() {
        String url = Backend.SERVER.url() + "/video/video_3.mp4";
        // The shadow player knows this URL only through this entry: 3000 ms of duration, prepared
        // after 500 ms, which keeps the spinner up long enough for the first check.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(3000, 500));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_url", url).putExtra("video_title", "保养周期怎么定");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.vv_play);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_play).getVisibility());
        Backend.waitFor(video::isPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_play).getVisibility());
        // (?s) lets .* cross line breaks, so this matches the title followed on the next line by a
        // two-digit clock such as 00:02.
        Backend.waitFor(() -> Backend.texts(activity).matches("(?s).*保养周期怎么定\n\\d\\d:\\d\\d\n.*"));
        assertFalse(activity.isFinishing());
        Backend.waitFor(activity::isFinishing);
        assertTrue(video.getCurrentPosition() >= 0);
    }
}
