package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's message listener of one conversation under the renamed name its
 * callers use (not served by any registry). {@link as} calls a(messages, synced) when it has loaded,
 * b(messages, unreadChanged) when it has loaded older ones, a(status, message, info) when a sent
 * message's status changes, a(message) when a message changed and b(message) when one was deleted;
 * the other events come from an IM server, which this process has not.
 */
public interface aa {
    void a(List<Message> messages, Map<String, Map<String, String>> paginationMap, int status);

    void a(int newStatus, Message message, bd updater);

    void a(String conversationId, boolean idempotentNotified);

    void a(List<Message> messages, boolean synced);

    void b(List<Message> messages, boolean unreadChanged);

    void b(Message message);

    void a(Message message);

    void a(List<Message> messages, int code, ax extra);

    void a(List<Message> messages, int code, String statics);

    void a(int code, Message message);

    void a(int code, ModifyMsgPropertyMsg modifyMsgPropertyMsg);

    void a(Message message, Map<String, List<LocalPropertyItem>> oldProperties, Map<String, List<LocalPropertyItem>> newProperties);

    void a(Message message, boolean flag);
}
