package com.bytedance.im.core.model;

/**
 * A conversation's core info as a conversation message info holds it: whether the conversation is
 * silenced (1) and whether the silence holds for ordinary members only (1).
 */
public class ConversationCoreInfo {
    private int silent;
    private int silentNormalOnly;

    public int getSilent() {
        return silent;
    }

    public int getSilentNormalOnly() {
        return silentNormalOnly;
    }
}
