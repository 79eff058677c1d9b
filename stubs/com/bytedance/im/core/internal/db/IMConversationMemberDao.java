package com.bytedance.im.core.internal.db;

import com.bytedance.im.core.model.Member;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's member table (not in the tree): no database here, the members of each
 * conversation are kept in the process, one per user, a newer row replacing the older.
 */
public class IMConversationMemberDao {
    private static final Map<String, Map<Long, Member>> MEMBERS = new HashMap<>();

    /** Stores the members of the conversation; false when there is nothing to store. */
    public static boolean updateMembers(String conversationId, int conversationType, List<Member> members) {
        if (conversationId == null || members == null || members.isEmpty()) {
            return false;
        }
        synchronized (MEMBERS) {
            Map<Long, Member> stored = MEMBERS.get(conversationId);
            if (stored == null) {
                stored = new LinkedHashMap<>();
                MEMBERS.put(conversationId, stored);
            }
            for (Member member : members) {
                stored.put(member.getUid(), member);
            }
        }
        return true;
    }
}
