/*
 * Extends Vitamio's MediaController by wrapping its control bar under a header row built in
 * makeControllerView. That method fills tvTitle and tvTime and wires the back button to finish the
 * Activity. setTime can be called at any time and is ignored until that view exists.
 */
package com.example.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.chelezai.R;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放控制器：在Vitamio的控制条上方加一行，显示返回、视频标题和当前时间
 */
public class MyMediaController extends MediaController {

    private Activity mActivity;
    private String mTitle;
    private TextView tvTitle;
    private TextView tvTime;

    public MyMediaController(Context context, VideoView videoView, Activity activity, String title) {
        super(context);
        mActivity = activity;
        mTitle = title;
        // 先以VideoView为锚点，这样设置给VideoView之前show()也能显示
        setAnchorView(videoView);
    }

    @Override
    protected View makeControllerView() {
        // Inflated with attachToRoot false so that the returned root can be attached by the
        // superclass.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view__my_media_controller, this, false);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
        tvTitle.setText(mTitle);
        root.findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The default Vitamio bar is added after the header at full width.
        root.addView(super.makeControllerView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** 更新右上角的时间，如"14:05" **/
    public void setTime(String time) {
        // tvTime is null until makeControllerView runs.
        if (tvTime != null) {
            tvTime.setText(time);
        }
    }
}
