/*
 * Stand-in for com.alibaba.mobileim.kit.chat.ChattingFragment of the Alibaba OpenIM SDK (not
 * served by any registry): the chat with one contact, built in code. Without the server a sent
 * message is only shown here. It applies the app's bound advice: the title bar from
 * IMChattingPageUI, and from IMChattingPageOperateion the time strings, taps on phone numbers,
 * double-tap enlarging and results reaching the chat.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * 聊天内容：标题栏、消息列表、输入框。
 */
public class ChattingFragment extends AspectChattingFragment implements Pointcut {

    private static final int TEXT_SIZE_SP = 16;
    private static final int ENLARGED_TEXT_SIZE_SP = 24;

    private YWIMKit mIMKit;
    private String mContactId;
    private YWConversation mConversation;
    private IMChattingPageUI mPageUI;
    private IMChattingPageOperateion mPageOperation;
    private final List<YWMessage> mMessages = new ArrayList<YWMessage>();
    private ScrollView mScrollView;
    private final PullToRefreshListView mMessageListView = new PullToRefreshListView(null);
    private LinearLayout mMessageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mIMKit = YWAPI.getIMKitInstance(args.getString(WxChattingActvity.EXTRA_USER_ID),
                args.getString(WxChattingActvity.EXTRA_APP_KEY));
        mContactId = args.getString(WxChattingActvity.EXTRA_CONTACT_ID);
        mConversation = new YWConversation(mContactId);
        BaseAdvice ui = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
        mPageUI = ui instanceof IMChattingPageUI ? (IMChattingPageUI) ui : new IMChattingPageUI(this);
        BaseAdvice operation = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
        mPageOperation = operation instanceof IMChattingPageOperateion
                ? (IMChattingPageOperateion) operation : new IMChattingPageOperateion(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        View title = mPageUI.getCustomTitleView(this, getActivity(), inflater, mConversation);
        if (title == null) {
            title = createDefaultTitle();
        }
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mScrollView = new ScrollView(getActivity());
        mMessageList = new LinearLayout(getActivity());
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        mMessageList.setPadding(dp(12), dp(8), dp(12), dp(8));
        mScrollView.addView(mMessageList);
        root.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setBackgroundColor(Color.WHITE);
        inputBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        final EditText input = new EditText(getActivity());
        input.setHint("输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    sendMessage(text);
                    input.setText("");
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (YWMessage message : mMessages) {
            addMessageRow(message);
        }
        return root;
    }

    /** The messages of this chat, oldest first. */
    public List<YWMessage> getMessages() {
        return mMessages;
    }

    /**
     * Sends a text message: without the server it is only added to this chat.
     */
    public void sendMessage(String text) {
        YWMessage message = new YWMessage(mIMKit.getUserId(), text, System.currentTimeMillis());
        mMessages.add(message);
        if (mMessageList != null) {
            addMessageRow(message);
        }
    }

    /** A result that reached the chat screen, offered to the advice. */
    void onChattingResult(int requestCode, int resultCode, Intent data) {
        mPageOperation.onActivityResult(requestCode, resultCode, data, mMessages);
    }

    /** The contact's name (from the app's profile callback when it gives one) on a plain bar. */
    private View createDefaultTitle() {
        IYWContact contact = mIMKit.getContactService().getContactProfileInfo(mContactId, mIMKit.getAppKey());
        TextView title = new TextView(getActivity());
        title.setText(contact != null && contact.getShowName() != null ? contact.getShowName() : mContactId);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setBackgroundColor(Color.parseColor("#333333"));
        title.setMinHeight(dp(48));
        return title;
    }

    private void addMessageRow(YWMessage message) {
        String defaultTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(message.getTime()));
        String time = mPageOperation.getCustomTimeString(this, mConversation, defaultTime);
        if (!TextUtils.isEmpty(time)) {
            TextView timeView = new TextView(getActivity());
            timeView.setText(time);
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeView.setGravity(Gravity.CENTER_HORIZONTAL);
            mMessageList.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final TextView content = new TextView(getActivity());
        content.setText(message.getContent());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        content.setTextColor(Color.parseColor("#333333"));
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(dp(10), dp(8), dp(10), dp(8));
        content.setOnClickListener(new MessageClickListener(message.getContent()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = TextUtils.equals(message.getAuthorUserId(), mIMKit.getUserId()) ? Gravity.END : Gravity.START;
        params.topMargin = dp(6);
        mMessageList.addView(content, params);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * A second tap within the double-tap time toggles the enlarged text (when the advice allows
     * it); a single tap on a message holding a phone number offers the number to the advice.
     */
    private class MessageClickListener implements View.OnClickListener {
        private final String mText;
        /** Time of the last single tap, 0 for none. */
        private long mLastClick;

        MessageClickListener(String text) {
            mText = text;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            if (mLastClick != 0 && now - mLastClick < ViewConfiguration.getDoubleTapTimeout()
                    && mPageOperation.enableDoubleClickEnlargeMessageText(ChattingFragment.this)) {
                mLastClick = 0;
                TextView textView = (TextView) v;
                float size = textView.getTextSize() > sp(TEXT_SIZE_SP) ? TEXT_SIZE_SP : ENLARGED_TEXT_SIZE_SP;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                return;
            }
            mLastClick = now;
            Matcher matcher = Patterns.PHONE.matcher(mText);
            if (matcher.find()) {
                mPageOperation.onNumberClick(getActivity(), matcher.group(), v);
            }
        }
    }

    /** The SDK's message list widget; this chat lays its messages out in a scroll view, so it holds no list view. */
    public PullToRefreshListView getMessageListView() {
        return mMessageListView;
    }

    /** Height (px) of the message area. */
    public int getListViewHeight() {
        return mScrollView == null ? 0 : mScrollView.getHeight();
    }

    /** True while the chat is on screen. */
    public boolean isRunning() {
        return isResumed();
    }

    /** The message list's scroll state (a scroll view: never flinging). */
    public int getScrollState() {
        return AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /** Hides the self-help menu's navigation; this chat shows none. */
    public void hideSelfHelpMenuNavigation() {
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
