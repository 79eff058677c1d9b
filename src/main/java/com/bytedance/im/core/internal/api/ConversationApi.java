package com.bytedance.im.core.internal.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Conversation-level bookkeeping of the IM client: the conversations the server said the user is
 * no longer a member of.
 */
public class ConversationApi {
    private static final ConversationApi INSTANCE = new ConversationApi();

    private final Set<String> notMemberIds = Collections.synchronizedSet(new HashSet<String>());

    public static ConversationApi getInstance() {
        return INSTANCE;
    }

    public void markNotMember(String conversationId) {
        if (conversationId != null) {
            notMemberIds.add(conversationId);
        }
    }
}
