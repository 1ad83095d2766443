/*
 * Menu screen whose three click targets, bound through xUtils @Event annotations, open the video
 * list or the knowledge list with a type extra; it loads no data of its own.
 */
package com.example.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.chelezai.R;
import com.example.base.BaseSecondActivity;
import com.example.video.VideoListActivity;

import org.xutils.view.annotation.Event;

public class CollegeActivity extends BaseSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        return getLayoutInflater().inflate(R.layout.activity__college, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        tbTitle.initListener(this);
    }

    @Event(value = {R.id.ll_vedio})
    private void vedioClick(View view) {
        mIntent = new Intent(getApplicationContext(), VideoListActivity.class);
        // The video list receives video_type "2" as a string extra.
        mIntent.putExtra("video_type", "2");
        startActivity(mIntent);
    }

    @Event(value = {R.id.ll_maintain})
    private void maintainClick(View view) {
        mIntent = new Intent(getApplicationContext(), KnowledgeListActivity.class);
        // KnowledgeListActivity reads this type, where "1" selects the maintenance title and image
        // and any other value selects the encyclopedia ones; it also sends the type to the server
        // as a request parameter.
        mIntent.putExtra("type", "1");//保养
        startActivity(mIntent);
    }

    @Event(value = {R.id.ll_encyclopedia})
    private void encyclopediaClick(View view) {
        mIntent = new Intent(getApplicationContext(), KnowledgeListActivity.class);
        mIntent.putExtra("type", "2");//百科
        startActivity(mIntent);

    }
}
