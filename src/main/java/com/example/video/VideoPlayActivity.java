/*
 * Plays a video in full screen from the URL and title passed in the intent, using a Vitamio
 * VideoView and a custom media controller. Once the Vitamio library check passes, initMedia sets
 * the source, builds the controller, registers the battery receiver and starts this activity as a
 * clock thread, whose time labels reach the controller through EventBus and onTimeUpdate. A
 * buffering listener pauses playback and shows the spinner until buffering reaches 100 percent,
 * and a screen receiver detaches that listener and pauses on screen off. Playback ending finishes
 * the activity, and onDestroy stops the player, interrupts the clock thread and unregisters the
 * receivers.
 */
package com.example.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.example.administrator.chelezai.R;
import com.example.motion.LabelHolder;
import com.example.base.BaseSecondActivity;
import com.example.receiver.ScreenReceiver;
import com.example.utils.AppLog;
import com.rey.material.widget.ProgressView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class VideoPlayActivity extends BaseSecondActivity implements Runnable {

    @ViewInject(R.id.vv_play)
    private VideoView vvPlay;
    @ViewInject(R.id.pb_play)
    private ProgressView pbPlay;

    /**
     * Kept in a field so the screen receiver can detach it on screen off and attach the same
     * instance again when the user is present.
     */
    private MediaPlayer.OnBufferingUpdateListener mUpdateListener;

    private Thread mThread;
    //控制器
    private MyMediaController mMediaController;
    private ScreenReceiver mScreenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 8000; i++) {
                    vvPlay.pause();
                }
            }
        }).start();
        pbPlay.setVisibility(View.GONE); //隐藏掉转的半圈儿
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vvPlay.stopPlayback();
        // Interrupting ends the clock thread's sleep so run() returns; the null check covers a
        // failed library check, where no thread was started.
        if (mThread != null) {
            mThread.interrupt();
        }
        mScreenReceiver.unregisterScreenStateListener();
        // The battery receiver is registered only inside initMedia's library check, so
        // unregistering can throw IllegalArgumentException when it never was; that exception is
        // swallowed.
        try {
            unregisterReceiver(batteryBroadcastReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.activity__play, null);
        return view;
    }

    //注册事件总线
    @Override
    protected void registEventBus() {
        EventBus.getDefault().register(this);
    }

    //注销事件总线
    @Override
    protected void unRegistEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeUpdate(LabelHolder labelHolder) {
        // run() posts from the clock thread, but MAIN thread mode delivers this on the UI thread,
        // so the controller is updated there.
        mMediaController.setTime(labelHolder.getLabel());
    }

    @Override
    public void initData() {
        pbPlay.setVisibility(View.VISIBLE);  //动态的图标显示
        // Full-screen window flags are set before initMedia, which also hides the system bars
        // through toggleHideyBar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initMedia();
        mScreenReceiver = new ScreenReceiver(this);
        mScreenReceiver.registerScreenStateListener(new ScreenReceiver.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // Detaching the buffering listener keeps a 100 percent buffering update from
                // calling start while the screen is off.
                vvPlay.setOnBufferingUpdateListener(null);
                pbPlay.setVisibility(View.GONE);
                vvPlay.pause();
            }

            @Override
            public void onUserPresent() {
                // Only the listener is re-attached here; in this code playback resumes when a
                // later buffering update reaches 100 percent.
                vvPlay.setOnBufferingUpdateListener(mUpdateListener);
            }
        });

    }

    private void initMedia() {


        toggleHideyBar();
        // Everything in this block depends on the Vitamio library check; if it fails, no source is
        // set and neither the controller, the battery receiver nor the clock thread exists.
        if (LibsChecker.checkVitamioLibs(this)) {
            String title = getIntent().getStringExtra("video_title");
            String url = getIntent().getStringExtra("video_url");

            vvPlay.setVideoURI(Uri.parse(url));
            mMediaController = new MyMediaController(this, vvPlay, this,title);
            // The controller is shown for 5000 milliseconds and is created before the clock thread
            // starts, so the first time label already has a controller to go to.
            mMediaController.show(5000);
            vvPlay.setMediaController(mMediaController);
            vvPlay.setVideoQuality(16);
            vvPlay.requestFocus();
            registerBoradcastReceiver();
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    public void initListener() {
        vvPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });

        vvPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });

        mUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Playback runs only at a full buffer: at 40 percent the spinner is shown and
                // playback paused, at 100 the spinner is hidden and playback started.
                if (percent == 100) {
                    pbPlay.setVisibility(View.GONE);
                    mp.start();
                } else {
                    pbPlay.setVisibility(View.VISIBLE);
                    mp.pause();
                }
            }
        };
        vvPlay.setOnBufferingUpdateListener(mUpdateListener);
    }

    /**
     * 配置变化时重新设置视频布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (vvPlay != null)
            vvPlay.setVideoLayout(1, 0); //设置横竖屏时，屏幕的状态
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 注册电池广播接收者
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        registerReceiver(batteryBroadcastReceiver, intentFilter);
    }

    /**
     * 电池广播的接收者
     */
    private BroadcastReceiver batteryBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int levelChanged = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scales = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer division scales the level to a percentage, so level 45 of scale 50 gives
                // 90; a missing scale defaults to 100 and a missing level to 0.
                int percent = levelChanged * 100 / scales;
                String pro = "" + percent;
                Message message = new Message();
            }
        }
    };

    public void run() {
        while (true) {
            // The 24-hour "HH:mm" format gives labels such as "14:05". A new label is posted about
            // once a second, and an interrupt ends the loop.
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            EventBus.getDefault().post(new LabelHolder(time));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }


    public void toggleHideyBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Immersive mode counts as on when ORing in the sticky flag changes nothing, meaning the
        // bit is already set; this only chooses the log message.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            AppLog.logInfo("Turning immersive mode mode off. ");
        } else {
            AppLog.logInfo("Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            // Each flag is toggled with XOR rather than set, so a second call returns the bars to
            // their starting state; from no flags on SDK 18 or later, one call sets
            // hide-navigation, fullscreen and immersive-sticky.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


}
