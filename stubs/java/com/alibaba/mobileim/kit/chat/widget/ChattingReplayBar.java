/*
 * Stand-in for com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar of the Alibaba OpenIM SDK
 * (not served by any registry): the chat's reply bar, a text input.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 聊天输入栏。
 */
public class ChattingReplayBar extends LinearLayout {

    private final EditText input;

    public ChattingReplayBar(Context context) {
        super(context);
        input = new EditText(context);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Back to an empty input. */
    public void reset() {
        input.setText("");
    }
}
