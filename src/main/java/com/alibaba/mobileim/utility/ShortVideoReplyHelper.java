/*
 * Adds the short-video entry to the chat reply bar, starts recording, turns the recorder's result
 * into a short-video message and opens playback for video messages. startShortVideoRecord checks
 * storage and launches capture through MediaLauncher with request code 18. handleRecordedVideo
 * later validates the extras in the result Intent and sends the message through IChattingReply,
 * while playVideoMessage and startVideoRecorder open external pages with VIEW intents. Whether the
 * record page class exists is probed once by reflection and cached in static fields shared by all
 * callers.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.AppEnvironment;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.ConversationImpl;
import com.alibaba.mobileim.conversation.MessageFactory;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.kit.chat.presenter.ChattingPresenter;
import com.alibaba.mobileim.kit.chat.view.IChattingDetailView;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.sdk.android.R;
import com.alibaba.util.CommitManager;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;

import java.io.File;
import java.util.List;

public class ShortVideoReplyHelper extends VideoMessageHelper {

    /**
     * Memo for isRecordActivityAvailable: the first flag says the probe has run, the second holds
     * its answer for the rest of the process.
     */
    private static boolean recordActivityChecked = false;
    private static boolean recordActivityAvailable = false;
    public static boolean enabled = false;


    /**
     * 启动录制短视频页面
     */
    public static void startShortVideoRecord(final IChattingReply iChattingReply, final Activity activity, final Fragment fragment, final Handler handler, final ConversationImpl conversation) {
        // Click statistics use one event name for P2P and shop chats and another for tribe chats;
        // other types log nothing but still proceed.
        if (conversation.getConversationType().getValue() == YWConversationType.P2P.getValue()
                || conversation.getConversationType().getValue() == YWConversationType.SHOP.getValue()) {
            CommitManager.commitClick(CommitManager.getActivityPageName(activity), "Button_Shortvideo");
        } else if (conversation.getConversationType().getValue() == YWConversationType.Tribe.getValue()) {
            CommitManager.commitClick(CommitManager.getActivityPageName(activity), "Button_Shortvideo_Tribe");
        }
        // The flag is set true on the first call and never cleared here, so later calls leave it
        // as is.
        boolean isOldPref = IMPrefsTools.getBooleanPrefs(activity, "ShortVideoIsOldPref");
        if (!isOldPref) {
            IMPrefsTools.setBooleanPrefs(activity, "ShortVideoIsOldPref", true);
        }
        long availSize = IMUtil.getAvailableSdCardSpace();
        // A negative result skips the check, while 0 or 1 stops here. For example, availSize 1
        // shows the low-space toast and returns before anything is launched.
        if (availSize >= 0 && availSize < 2) {
            ToastUtils.showResToast(
                    R.string.aliwx_no_enough_sdcard_size, activity);
            return;
        }
        // The image file is created on a pool thread, then handler runs the result on its own
        // thread to start capture or show the failure toast. The file itself is not passed on;
        // only its successful creation gates the launch.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                final File file = BitmapFileTools.createImageFile(StorageConstant.getFilePath());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            MediaLauncher.startVideoCapture(activity, fragment, 18);
                        } else {
                            Toast.makeText(activity, R.string.aliwx_record_video_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Runs right after the async task is queued, without waiting for the file or the capture
        // page.
        iChattingReply.onPrepareMsg(3);
    }

    /**
     * 添加录制短视频按钮
     */
    public static void addVideoReplyBarItem(ChattingPresenter adapter, Activity mActivity, AspectChattingFragment mFragment, List<ReplyBarItem> mItems) {
        // App type 2 adds the item only when the chat type allows it. Any other app type always
        // adds it and marks it hidden where recording is unavailable.
        if (IMChannel.getAppType() == 2) {
            // Tribe chats get the button only when this preference is true; it defaults to false.
            boolean enableTribeSendShortVideo = IMPrefsTools.getBooleanPrefs(mActivity,
                    "EnableTribeSendShortVideo", false);
            if ((adapter.getConversation().getConversationType() == YWConversationType.P2P || adapter.getConversation().getConversationType() == YWConversationType.SHOP)
                    || (adapter.getConversation().getConversationType() == YWConversationType.Tribe && enableTribeSendShortVideo)) {
                ReplyBarItem shortVideo = new ReplyBarItem();
                shortVideo.setItemImageRes(R.drawable.aliwx_reply_bar_shortvideo);
                shortVideo.setItemLabel(mActivity.getString(R.string.aliwx_reply_bar_video));
                // The custom album item's icon and label each replace the default independently:
                // the icon only when its id is positive, the label only when it is non-empty.
                if (mFragment.getCustomAlbumReplyBarItem() != null) {
                    if (mFragment.getCustomAlbumReplyBarItem().getItemImageRes() > 0) {
                        shortVideo.setItemImageRes(mFragment.getCustomAlbumReplyBarItem().getItemImageRes());
                    }
                    if (!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemLabel())) {
                        shortVideo.setItemLabel(mFragment.getCustomAlbumReplyBarItem().getItemLabel());
                    }
                }
                shortVideo.setItemId(6003);
                mItems.add(shortVideo);
            }
        } else {
            ReplyBarItem shortVideo = new ReplyBarItem();
            shortVideo.setItemImageRes(R.drawable.aliwx_reply_bar_shortvideo);
            shortVideo.setItemLabel(mActivity.getString(R.string.aliwx_reply_bar_video));
            shortVideo.setItemId(6003);

            // Hidden rather than omitted: the item is still added, with the same id 6003, when the
            // record page class is missing or the chat is a tribe.
            if (!isRecordActivityAvailable() || adapter.getConversation().getConversationType() == YWConversationType.Tribe) {

                shortVideo.setNeedHide(true);
            }
            mItems.add(shortVideo);
        }
    }

    /**
     * Class.forName runs only while the memo says unchecked. A missing class is cached as false,
     * so a later check in the same process returns false without probing again.
     */
    private static boolean isRecordActivityAvailable() {
        if (!recordActivityChecked) {
            try {
                Class.forName("com.im.IMRecordVideoActivity");
                recordActivityAvailable = true;
                recordActivityChecked = true;
            } catch (ClassNotFoundException e) {
                recordActivityAvailable = false;
                recordActivityChecked = true;
                e.printStackTrace();

            }
        }

        return recordActivityAvailable;
    }

    /**
     * 处理录制视频返回结果，在这个方法中会通过reply发送消息
     */
    public static void handleRecordedVideo(Intent data, final ChattingReplayBar bar, Activity mActivity, IChattingReply reply) {
        // The reply bar is reset before any validation, so it is reset even when data is null or
        // the result is rejected.
        bar.reset();

        if (data == null) {
            return;
        }
        String videoPath = data.getStringExtra("videoPath");
        // Each required extra is checked in turn; the first failure shows the same file-read error
        // toast and sends nothing.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }

        String videoFramePicPath = data.getStringExtra("framePicPath");
        if (TextUtils.isEmpty(videoFramePicPath) || !new File(videoFramePicPath).isFile()) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }

        // Missing int extras default to 0 and are rejected here. Only zero is tested, so this and
        // the checks below turn away absent values only.
        int videoDuration = data.getIntExtra("videoDuration", 0);
        if (videoDuration == 0) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }

        int videoSize = data.getIntExtra("videoSize", 0);
        if (videoSize == 0) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }

        int framePicWidth = data.getIntExtra("framePicWidth", 0);
        if (framePicWidth == 0) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }

        int framePicHeight = data.getIntExtra("framePicHeight", 0);
        if (framePicHeight == 0) {
            ToastUtils.showResToast(
                    R.string.aliwx_file_read_err, AppEnvironment.getApplicationContext());
            return;
        }
        //根据拿到参数，配置消息。
        YWMessage msg = MessageFactory.createShortVideoMessage(videoPath,
                videoFramePicPath, videoDuration, videoSize, framePicWidth, framePicHeight);
        // The message built from the six validated values is sent through the reply interface.
        reply.sendMessage(msg);
    }


    /**
     * 播放视频
     */
    public static void playVideoMessage(final YWMessage message, IChattingDetailView mIChattingDetailView, final Fragment mFragment) {
        CommitManager.commitClick(CommitManager.getActivityPageName(mFragment.getActivity()), "Video_Play");
        mIChattingDetailView.hidKeyBoard();
        // Only messages of subtype 3 are played; others return after the click is logged and the
        // keyboard is hidden.
        if (message.getSubType() == 3) {
            // The player opens only after the read-storage permission callback reports success;
            // the progress and error callbacks take no action.
            RequestPermissionUtil.requestReadSdCardPermission(mFragment, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    YWVideoMessageBody messageBody = (YWVideoMessageBody) message.getMessageBody();
                    String actionUri = "http://video.example/av/implayer.html";
                    Uri data = Uri.parse(actionUri);
                    // The player page is reached by a VIEW intent and receives the video content,
                    // frame picture, file size and message id as extras, with request code 0.
                    Intent intent = new Intent("android.intent.action.VIEW", data);
                    intent.putExtra("videoPath", messageBody.getContent());
                    intent.putExtra("framePicPath", messageBody.getFramePic());
                    intent.putExtra("videoSize", messageBody.getFileSize());
                    intent.putExtra("msgId", message.getMsgId());
                    IntentUtil.startActivityWithResolve(mFragment.getActivity(), mFragment.getActivity().getPackageManager(), intent, 0);
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    public static void startVideoRecorder(Activity activity, Fragment fragment, int requestCode) {
        String actionUri = "http://video.example/av/imrecorder.html";
        Uri data = Uri.parse(actionUri);
        Intent intent = new Intent("android.intent.action.VIEW", data);

        Bundle bundle = new Bundle();
        // The recorder is asked for low quality and a maximum of 15 * 1000 milliseconds, that is
        // 15 seconds.
        intent.putExtra("quality", "low");
        intent.putExtra("maxDuration", 15 * 1000);
        intent.putExtras(bundle);
        // When fragment is null or detached, the activity starts the recorder; otherwise the
        // fragment does, both with the given requestCode.
        if (fragment == null || fragment.getActivity() == null) {
            IntentUtil.startActivityWithResolve(activity, activity.getPackageManager(), intent, requestCode);
        } else {
            IntentUtil.startFragmentWithResolve(fragment, activity.getPackageManager(), intent, requestCode);
        }
    }
}
