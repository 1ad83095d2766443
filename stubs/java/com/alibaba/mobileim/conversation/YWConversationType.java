/*
 * Stand-in for com.alibaba.mobileim.conversation.YWConversationType of the Alibaba OpenIM SDK (not
 * served by any registry): the kinds of conversation and their stored values.
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话类型。
 */
public enum YWConversationType {
    unknow(-1), P2P(1), SHOP(2), Tribe(3), Custom(4), HJTribe(5);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type stored as value, unknow for any other value. */
    public static YWConversationType valueOf(int value) {
        for (YWConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return unknow;
    }
}
