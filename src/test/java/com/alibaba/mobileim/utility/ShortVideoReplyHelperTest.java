/*
 * Drives the short-video flow of ShortVideoReplyHelper, MediaLauncher and ToastUtils under
 * Robolectric. A recorder activity is launched for a result, and its single view is clicked once
 * to start and once to stop. The result intent is then turned into a video message and handed to
 * the test's IChattingReply, which records every send in a list. Reply-bar items and the player
 * launch are checked as well. The last test walks the failure paths, each of which ends in a toast
 * and sends nothing.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.ConversationImpl;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.kit.chat.presenter.ChattingPresenter;
import com.alibaba.mobileim.kit.chat.view.IChattingDetailView;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.util.SysUtil;
import com.example.Backend;
import com.im.IMPlayVideoActivity;
import com.im.IMRecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apphost.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ShortVideoReplyHelperTest {

    private Application app;
    private Activity activity;
    /**
     * Every message the helper sends through reply lands here, so the tests check the count and
     * content directly.
     */
    private final List<YWMessage> sent = new ArrayList<YWMessage>();
    /**
     * onPrepareMsg does nothing; only sendMessage is observed.
     */
    private final IChattingReply reply = new IChattingReply() {
        public void onPrepareMsg(int type) {
        }

        public void sendMessage(YWMessage message) {
            sent.add(message);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        YWAPI.init(app, "23015524");
        // A plain, fully started activity hosts the recorder launches and the toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theRecorderIsStartedAndItsVideoSentAsAMessage() throws Exception {
        // Storage must report mounted; otherwise startVideoCapture shows the insert-card toast
        // instead, as the last test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 18 is the request code carried through to the launched intent.
        MediaLauncher.startVideoCapture(activity, null, 18);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        assertEquals(IMRecordVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The recorder is built from the captured intent so it sees the same extras.
        IMRecordVideoActivity recorder = Robolectric.buildActivity(IMRecordVideoActivity.class, started.intent)
                .setup().get();
        // The first child of the content view is the record control, and the first click starts
        // recording.
        View record = ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        record.performClick();
        // Advancing the main looper by 3 seconds before the second click yields a videoDuration of
        // 3 in the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(3, result.getIntExtra("videoDuration", 0));

        // handleRecordedVideo reads videoPath from the result and sends one subtype 3 message
        // whose body holds that path and the file's real size.
        ShortVideoReplyHelper.handleRecordedVideo(result, new ChattingReplayBar(activity), activity, reply);
        YWVideoMessageBody body = (YWVideoMessageBody) sent.get(0).getMessageBody();
        assertEquals(3, sent.get(0).getSubType());
        assertEquals(result.getStringExtra("videoPath"), body.getContent());
        assertEquals(new File(body.getContent()).length(), body.getFileSize());

        List<ReplyBarItem> items = new ArrayList<ReplyBarItem>();
        AspectChattingFragment fragment = new AspectChattingFragment();
        // The P2P conversation adds item 6003, labelled 小视频 and visible; the tribe conversation
        // adds a second item that is hidden.
        ShortVideoReplyHelper.addVideoReplyBarItem(new ChattingPresenter(new ConversationImpl("bob",
                YWConversationType.P2P, 1)), activity, fragment, items);
        ShortVideoReplyHelper.addVideoReplyBarItem(new ChattingPresenter(new ConversationImpl("tribe",
                YWConversationType.Tribe, 1)), activity, fragment, items);
        assertEquals(6003, items.get(0).getItemId());
        assertEquals("小视频", items.get(0).getItemLabel());
        assertFalse(items.get(0).isNeedHide());
        assertTrue(items.get(1).isNeedHide());
    }

    @Test
    public void aVideoMessageOpensThePlayerWithItsPath() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AspectChattingFragment fragment = new AspectChattingFragment();
        // The fragment is committed with commitNow so it is attached to chat before
        // playVideoMessage starts the player through it.
        chat.getSupportFragmentManager().beginTransaction().add(fragment, "chat").commitNow();
        // The first argument is the video path that the player must later display.
        YWMessage message = VideoMessageHelper.buildVideoMessage("/v.mp4", "/v.png", 9, 2048, 320, 240);
        ShortVideoReplyHelper.playVideoMessage(message, new IChattingDetailView() {
            public void hidKeyBoard() {
            }
        }, fragment);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMPlayVideoActivity.class.getName(), started.getComponent().getClassName());
        IMPlayVideoActivity player = Robolectric.buildActivity(IMPlayVideoActivity.class, started).setup().get();
        // Backend.texts collects the text in the player's view tree, and the path must appear
        // there.
        assertTrue(Backend.texts(player.getWindow().getDecorView()).contains("/v.mp4"));
    }

    @Test // error paths end in toasts, nothing is sent
    public void missingFilesRecordersAndSpaceEndInToasts() {
        // A path with no file behind it triggers the read-error toast; the looper is idled first
        // so the toast has been shown before it is read.
        ShortVideoReplyHelper.handleRecordedVideo(new Intent().putExtra("videoPath", "/none.mp4"),
                new ChattingReplayBar(activity), activity, reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.aliwx_file_read_err), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        // Storage is not yet mounted in this test, so the capture is refused with the insert-card
        // toast.
        MediaLauncher.startVideoCapture(activity, null, 18);
        assertEquals(app.getString(R.string.aliwx_insert_sdcard), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaLauncher.startVideoCapture(activity, null, 18);
        IMRecordVideoActivity recorder = Robolectric.buildActivity(IMRecordVideoActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Backing out of the recorder gives RESULT_CANCELED, and handling that result sends
        // nothing.
        recorder.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        ShortVideoReplyHelper.handleRecordedVideo(shadowOf(recorder).getResultIntent(),
                new ChattingReplayBar(activity), activity, reply);
        assertTrue(sent.isEmpty());
        // No activity answers the camera capture intent here, so launching it shows the
        // camera-error toast.
        MediaLauncher.startCameraCapture(activity, null, null, 5);
        assertEquals(app.getString(R.string.aliwx_start_camera_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!MediaLauncher.isIntentResolvable(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)));

        // Here startShortVideoRecord ends in the not-enough-space toast once the looper runs, and
        // nothing is sent.
        ShortVideoReplyHelper.startShortVideoRecord(reply, activity, null, null,
                new ConversationImpl("bob", YWConversationType.P2P, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.aliwx_no_enough_sdcard_size), ShadowToast.getTextOfLatestToast());

        // Four toast calls follow. The assertion allows one or two newly shown toasts, so it only
        // pins that not all four appear, while the latest text must be 上传完成.
        int before = ShadowToast.shownToastCount();
        ToastUtils.showResToast(R.string.aliwx_net_null, app);
        ToastUtils.showResToast(R.string.aliwx_net_null, app);
        ToastUtils.showToast("服务里的提示", new android.app.Service() {
            public android.os.IBinder onBind(Intent intent) {
                return null;
            }
        });
        ToastUtils.showToast("上传完成", app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount() - before;
        assertTrue(shown == 1 || shown == 2);
    }
}
