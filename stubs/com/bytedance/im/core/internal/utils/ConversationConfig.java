package com.bytedance.im.core.internal.utils;

/**
 * Stand-in for the IM SDK's per-inbox sync settings (not in the tree): the message cursor of each
 * inbox. No messages are pulled from an IM server here, so no inbox's cursor has moved from 0.
 */
public class ConversationConfig {
    private static final ConversationConfig INSTANCE = new ConversationConfig();

    public static ConversationConfig inst() {
        return INSTANCE;
    }

    public long getCursor(int inboxType) {
        return 0L;
    }
}
