/*
 * Stand-in for com.im.IMRecordVideoActivity, the short-video recorder of the Alibaba OpenIM SDK's
 * video module (a camera recorder, not served by any registry). It records no camera: "录制" starts
 * a recording and "完成" (or reaching maxDuration) ends it; it then writes a file of its own bytes,
 * one line per recorded second, and a plain solid PNG as the frame picture in the SDK's file folder,
 * and answers RESULT_OK with the extras ShortVideoReplyHelper.handleRecordedVideo reads. Back
 * before that answers RESULT_CANCELED.
 */
package com.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 短视频录制页。
 */
public class IMRecordVideoActivity extends Activity {

    private static final int FRAME_WIDTH = 240;
    private static final int FRAME_HEIGHT = 320;

    private final Handler handler = new Handler();
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            finishRecording();
        }
    };
    private Button recordButton;
    private int maxDuration;
    private long startTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxDuration = getIntent().getIntExtra("maxDuration", 15 * 1000);
        recordButton = new Button(this);
        recordButton.setText("录制");
        recordButton.setOnClickListener(v -> {
            if (startTime < 0) {
                startTime = SystemClock.uptimeMillis();
                recordButton.setText("完成");
                handler.postDelayed(stop, maxDuration);
            } else {
                finishRecording();
            }
        });
        setContentView(recordButton);
    }

    private void finishRecording() {
        handler.removeCallbacks(stop);
        long elapsed = Math.min(SystemClock.uptimeMillis() - startTime, maxDuration);
        int seconds = (int) Math.max(1, elapsed / 1000);
        String name = "video_" + System.currentTimeMillis();
        File video = new File(StorageConstant.getFilePath(), name + ".mp4");
        File frame = new File(StorageConstant.getFilePath(), name + ".png");
        try {
            try (OutputStream out = new FileOutputStream(video)) {
                for (int i = 1; i <= seconds; i++) {
                    out.write(("IMRecordVideoActivity stand-in, quality " + getIntent().getStringExtra("quality")
                            + ", second " + i + "\n").getBytes("UTF-8"));
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            try (OutputStream out = new FileOutputStream(frame)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("videoPath", video.getPath())
                .putExtra("framePicPath", frame.getPath()).putExtra("videoDuration", seconds)
                .putExtra("videoSize", (int) video.length()).putExtra("framePicWidth", FRAME_WIDTH)
                .putExtra("framePicHeight", FRAME_HEIGHT));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stop);
        super.onDestroy();
    }
}
