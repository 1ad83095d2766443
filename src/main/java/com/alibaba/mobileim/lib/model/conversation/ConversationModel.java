/*
 * Holds one conversation's list state and maps it to and from a database row. The cursor
 * constructor reads columns by name, and toContentValues writes the same names back; user ids are
 * stored as one string with each id followed by '\r'. setUnReadCount applies its change on the UI
 * thread, and only when the count actually changes it notifies this conversation's listeners and
 * then the account's total-unread listeners.
 */
package com.alibaba.mobileim.lib.model.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.entity.BaseEntity;
import com.alibaba.mobileim.lib.presenter.account.AccountContext;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.utility.UiThreadPoster;

import java.util.HashSet;
import java.util.Set;

/**
 * The inherited id field is filled from the row's "_id" column when loading from a cursor.
 */
public class ConversationModel extends BaseEntity {

    private String conversationId;
    private String conversationTag;
    private String[] userIds;
    private YWConversationType conversationType;
    private String content;
    private long messageTime;
    private int unReadCount;
    private String extendData;
    private int extendInt1;
    private long top;
    private String latestAuthorId;
    /**
     * Kept in memory only; neither toContentValues nor the cursor constructor touches it.
     */
    private String latestSenderName;
    private long readTimestamp;
    /**
     * Iterated on the UI thread by setUnReadCount each time the unread count changes.
     */
    private Set<IYWConversationUnreadChangeListener> unreadListeners = new HashSet<IYWConversationUnreadChangeListener>();
    private YWMessage latestMessage;
    private AccountContext account;
    private ConversationDraft draft;

    /**
     * Columns for type and draft are omitted when those fields are null, and the row id is never
     * written. The stored latest author comes from latestMessage when one is set, otherwise from
     * latestAuthorId.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("conversationId", conversationId);
        cv.put("content", content);
        if (userIds != null) {
            // user ids are stored as one string, each id followed by '\r'
            String userIdsStr = "";
            // Example: {"a","b"} becomes "a\rb\r"; splitting on '\r' when reading drops the
            // trailing empty piece and gives {"a","b"} again.
            for (int i = 0; i < userIds.length; i++) {
                userIdsStr += userIds[i];
                userIdsStr += '\r';
            }
            cv.put("userIds", userIdsStr);
        }
        cv.put("messageTime", messageTime);
        cv.put("unReadCount", unReadCount);
        cv.put("extendData", extendData);
        cv.put("extendInt1", extendInt1);
        cv.put("readTimestamp", readTimestamp);
        if (conversationType != null) {
            cv.put("type", conversationType.getValue());
        }
        cv.put("top", top);
        if (latestMessage != null) {
            cv.put("latestAuthorId", latestMessage.getAuthorId());
        } else {
            cv.put("latestAuthorId", latestAuthorId);
        }
        if (draft != null) {
            cv.put("draft", draft.getContent());
            cv.put("draft_time", draft.getTime());
        }
        return cv;
    }

    /**
     * Rejects a null or empty id; every other field keeps its default until set.
     */
    public ConversationModel(String cvsId, AccountContext account) {
        if (TextUtils.isEmpty(cvsId)) {
            throw new IllegalArgumentException("empty cvsId");
        }
        this.conversationId = cvsId;
        this.account = account;
    }

    /**
     * Rejects a null cursor and reads the current row. A draft object is always built, even when
     * the draft column is null.
     */
    public ConversationModel(Cursor c, AccountContext account) {
        if (c == null) {
            throw new IllegalArgumentException("cursor null");
        }
        id = c.getInt(c.getColumnIndex("_id"));
        this.conversationId = c.getString(c.getColumnIndex("conversationId"));
        this.content = c.getString(c.getColumnIndex("content"));
        String userIdsStr = c.getString(c.getColumnIndex("userIds"));
        if (!TextUtils.isEmpty(userIdsStr)) {
            String[] userIds = userIdsStr.split("\r");
            if (userIds.length > 0) {
                this.userIds = userIds;
            }
        }
        this.messageTime = c.getLong(c.getColumnIndex("messageTime"));
        this.unReadCount = c.getInt(c.getColumnIndex("unReadCount"));
        this.readTimestamp = c.getLong(c.getColumnIndex("readTimestamp"));
        this.extendData = c.getString(c.getColumnIndex("extendData"));
        this.extendInt1 = c.getInt(c.getColumnIndex("extendInt1"));
        this.top = c.getLong(c.getColumnIndex("top"));
        int type = c.getInt(c.getColumnIndex("type"));
        // A stored type of 0 or less leaves conversationType null, so isValidType returns false.
        if (type > 0) {
            conversationType = YWConversationType.valueOf(type);
        }
        this.latestAuthorId = c.getString(c.getColumnIndex("latestAuthorId"));
        String draft_str = c.getString(c.getColumnIndex("draft"));
        long draft_time = c.getLong(c.getColumnIndex("draft_time"));
        draft = new ConversationDraft(draft_str, draft_time);
        this.account = account;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationTag() {
        return conversationTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * A negative count is clamped to 0 and kept, so callers never see a value below zero.
     */
    public int getUnReadCount() {
        if (unReadCount < 0)
            unReadCount = 0;
        return unReadCount;
    }

    /**
     * The update runs later on the UI thread, so reading the count right after this call may still
     * return the old value. Setting the current value again triggers no notifications.
     */
    public void setUnReadCount(final int unReadCount) {
        UiThreadPoster poster = new UiThreadPoster();
        poster.post(new Runnable() {
            @Override
            public void run() {
                WxLogger.verbose("ConversationModel", "this.unReadCount = " + ConversationModel.this.unReadCount + ", unReadCount = " + unReadCount);
                if (ConversationModel.this.unReadCount != unReadCount) {
                    ConversationModel.this.unReadCount = unReadCount;
                    //会话未读数变化时，引起会话的未读数变化
                    for (IYWConversationUnreadChangeListener listener : unreadListeners) {
                        listener.onUnreadChange();
                        WxLogger.debug("ConversationModel", "消息未读数变化了@会话:"
                                + conversationId + "/" + conversationTag);
                    }
                    //会话未读数变化时,引起整体会话的未读数变化
                    if (account != null) {
                        // After this conversation's own listeners, the account's total-unread
                        // listeners are told, so global unread totals follow each change.
                        if (account.getConversationManager() != null) {
                            for (IYWConversationUnreadChangeListener listener : account
                                    .getConversationManager()
                                    .getTotalConversationUnreadChangeListeners()) {
                                listener.onUnreadChange();
                                WxLogger.debug("ConversationModel", "会话:"
                                        + conversationId + "/" + conversationTag
                                        + "引起了全局消息未读数的变化");
                            }
                        }
                    }
                }
            }
        });
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setConversationType(YWConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    /**
     * False when the type is null or unknow.
     */
    public boolean isValidType() {
        return this.conversationType != null
                && this.conversationType != YWConversationType.unknow;
    }

    /**
     * Any positive top value counts as pinned; 0 means not pinned.
     */
    public boolean isTop() {
        return top > 0;
    }

    /**
     * Only tribe types have an id: "tribe12345" gives 12345. A conversation id that does not parse
     * is logged and gives 0, and non-tribe types log a warning and give 0.
     */
    public long getTribeId() {
        long tribeId = 0;
        if (this.conversationType == YWConversationType.Tribe
                || this.conversationType == YWConversationType.HJTribe) {
            try {
                tribeId = Long.valueOf(this.conversationId.replaceFirst(
                        "tribe", ""));
            } catch (Exception e) {
                WxLogger.error("ConversationModel", "conversationId ="
                        + this.conversationId);
            }
        } else {
            WxLogger.warn("ConversationModel", "conversation is not a tribe type="
                    + this.conversationType);
        }

        return tribeId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getLatestAuthorId() {
        return latestAuthorId;
    }

    public void setLatestAuthorId(String latestAuthorId) {
        this.latestAuthorId = latestAuthorId;
    }

    public String getLatestSenderName() {
        return latestSenderName;
    }

    public void setLatestSenderName(String latestSenderName) {
        this.latestSenderName = latestSenderName;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public int getExtendInt1() {

        return extendInt1;
    }

    public void setExtendInt1(int extendInt1) {
        this.extendInt1 = extendInt1;
    }

    public YWMessage getLatestMessage() {
        return latestMessage;
    }

    /**
     * Once set, its author id is what toContentValues stores, instead of latestAuthorId.
     */
    public void setLatestMessage(YWMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public ConversationDraft getDraft() {
        return draft;
    }

    public void setDraft(ConversationDraft draft) {
        this.draft = draft;
    }

}
