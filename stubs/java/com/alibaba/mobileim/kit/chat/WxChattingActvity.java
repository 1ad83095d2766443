/*
 * Stand-in for com.alibaba.mobileim.kit.chat.WxChattingActvity (sic) of the Alibaba OpenIM SDK
 * (not served by any registry): the chat screen, opened by YWIMKit.getChattingActivityIntent. It
 * hosts a ChattingFragment for the contact in the extras.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * 聊天页面。
 */
public class WxChattingActvity extends FragmentActivity {

    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_APP_KEY = "extraAppKey";
    public static final String EXTRA_CONTACT_ID = "extraContactId";
    public static final String EXTRA_GROUP_ID = "extraGroupId";

    private static final String FRAGMENT_TAG = "chatting";
    /** Fixed id of the fragment container, outside the range of resource ids. */
    private static final int CONTAINER_ID = 0x00c4a7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment fragment = new ChattingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof ChattingFragment) {
            ((ChattingFragment) fragment).onChattingResult(requestCode, resultCode, data);
        }
    }
}
