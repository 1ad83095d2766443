/*
 * Checks AudioViewManager on template voice messages. The user logs in as "me" first, so the
 * second message counts as one's own and is drawn on the right side. A row is built with
 * createView and filled by bindView for a list position. A tap on the content starts or stops
 * playback of the locally stored file, and it switches the flipper animation, the not-playing
 * marker and the read state along with it.
 */
package com.alibaba.mobileim.kit.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AudioViewManagerTest {

    @Test
    public void audioBarShowsItsLengthAndATapTogglesPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        YWAPI.getIMKitInstance("me", "23015524").getLoginService().login(YWLoginParam.createLoginParam("me", "x"), null);
        // Login finishes on the main looper; idling it lets the later author checks see "me" as
        // the current user.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<YWMessage> messages = new ArrayList<YWMessage>();
        String url = "http://im.example/voice/1.amr";
        // playTime 75 gives the label 75" checked below.
        TemplateMessage voice = new TemplateMessage(20006, "{\"playTime\":75,\"audioUrl\":\"" + url + "\"}", "center");
        voice.setAuthorId("cnhhupanshop");
        // Marking the download done lets a tap play the stored file.
        voice.setDownloadState(YWMessageType.DownloadState.success);
        messages.add(voice);
        TemplateMessage mine = new TemplateMessage(20006, "{\"playTime\":75,\"audioUrl\":\"" + url + "\"}", "side");
        mine.setAuthorId("me");
        messages.add(mine);
        AudioViewManager manager = new AudioViewManager(activity, messages, null, null, null, null);
        View row = manager.createView();
        manager.bindView(row, 0, new ContactSelection());
        assertEquals("75\"", ((TextView) row.findViewById(R.id.audio_center_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.center_audio_notplaying).getVisibility());

        // The player reads the file saved under the storage file path, named from the URL by
        // UrlKeys.toFileName. Registering that path with ShadowMediaPlayer (1000 ms long, no
        // preparation delay) lets playback start under the test.
        String path = StorageConstant.getFilePath() + File.separator + UrlKeys.toFileName(url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first tap starts playback and the flipper, hides the not-playing marker and marks
        // the message read; the second tap stops it and brings the marker back.
        row.findViewById(R.id.content_layout).performClick();
        ViewFlipper flipper = (ViewFlipper) row.findViewById(R.id.center_audio);
        assertTrue(manager.isPlaying());
        assertTrue(flipper.isFlipping());
        assertEquals(View.GONE, row.findViewById(R.id.center_audio_notplaying).getVisibility());
        assertEquals(YWMessageType.ReadState.read, voice.getHasRead());
        row.findViewById(R.id.content_layout).performClick();
        assertFalse(manager.isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.center_audio_notplaying).getVisibility());

        // own side bubble: the bar grows with the seconds up to 60 (54 + 60 * 1.69 dp), the label keeps 75
        View own = manager.createView();
        manager.bindView(own, 1, new ContactSelection());
        // 54 + 60 × 1.69 is 155.4 dp; at the default test density one dp is one pixel, and the
        // width comes out as the asserted 156.
        assertEquals(156, own.findViewById(R.id.right_audio_layout).getLayoutParams().width);
        assertEquals("75\"", ((TextView) own.findViewById(R.id.audio_right_time)).getText().toString());
        // An own message shows its send-state control.
        assertEquals(View.VISIBLE, own.findViewById(R.id.send_state).getVisibility());
    }
}
