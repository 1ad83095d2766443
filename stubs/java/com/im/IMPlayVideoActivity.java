/*
 * Stand-in for the short-video player of the Alibaba OpenIM SDK's video module (a video renderer,
 * not served by any registry), opened by the VIEW of http://video.example/av/implayer.html. It
 * plays nothing: it shows the video's path and its frame picture, and closes on back.
 */
package com.im;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 短视频播放页。
 */
public class IMPlayVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView frame = new ImageView(this);
        frame.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("framePicPath")));
        root.addView(frame);
        TextView path = new TextView(this);
        path.setText(getIntent().getStringExtra("videoPath"));
        root.addView(path);
        setContentView(root);
    }
}
