package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.model.Member;
import com.bytedance.im.core.proto.Participant;

/**
 * Stand-in for the IM SDK's conversation helpers (not in the tree): a server participant as a
 * member of the conversation.
 */
public class ConversationUtils {
    public static Member convertParticipant(String conversationId, Participant participant) {
        return new Member(conversationId, participant.user_id == null ? 0L : participant.user_id);
    }
}
