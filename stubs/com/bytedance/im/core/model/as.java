package com.bytedance.im.core.model;

import com.bytedance.im.core.client.a.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's message model of one conversation under the renamed name its callers
 * use (not served by any registry). No IM server is reached here: each conversation's messages live
 * in this process, newest first. An instance loads a conversation's messages for its listener
 * ({@link aa}): f() loads, n() gives them, j() asks for older ones (none beyond those held), a()
 * stops listening. The statics change the messages: c(message) sends (or sends again) through
 * {@link MessageExtUpdater}; d(message, callback) keeps a media message as sending until its
 * upload ends; e(message, callback) and i(message) keep a changed message. Each change reaches the
 * listeners of the message's conversation.
 */
public class as {
    private static final Map<String, List<Message>> MESSAGES = new HashMap<>();
    private static final List<as> MODELS = new CopyOnWriteArrayList<>();

    private final String conversationId;
    private boolean loadRemote;
    private aa listener;

    public as(String conversationId) {
        this.conversationId = conversationId;
    }

    /** Whether a load should also ask the server; there is none here, so only held messages load. */
    public void a(boolean loadRemote) {
        this.loadRemote = loadRemote;
    }

    public void a(aa listener) {
        this.listener = listener;
        if (!MODELS.contains(this)) {
            MODELS.add(this);
        }
    }

    public void f() {
        if (listener != null) {
            listener.a(n(), true);
        }
    }

    public List<Message> n() {
        synchronized (MESSAGES) {
            List<Message> list = MESSAGES.get(conversationId);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    public void j() {
        if (listener != null) {
            listener.b(n(), false);
        }
    }

    public void a() {
        MODELS.remove(this);
        listener = null;
    }

    public static void c(Message message) {
        if (message == null) {
            return;
        }
        message.setMsgStatus(1);
        keep(message);
        statusChanged(message);
        MessageExtUpdater.sendMessage(message, null);
    }

    public static void d(Message message, b<Message> callback) {
        if (message == null) {
            return;
        }
        message.setMsgStatus(1);
        keep(message);
        statusChanged(message);
        if (callback != null) {
            callback.a(message);
        }
    }

    public static void e(Message message, b<Message> callback) {
        if (message == null) {
            return;
        }
        keep(message);
        changed(message);
        if (callback != null) {
            callback.a(message);
        }
    }

    public static void i(Message message) {
        e(message, null);
    }

    /** Puts the message in its conversation's list (in place of the one with its uuid). */
    static void keep(Message message) {
        synchronized (MESSAGES) {
            List<Message> list = MESSAGES.get(message.getConversationId());
            if (list == null) {
                list = new ArrayList<>();
                MESSAGES.put(message.getConversationId(), list);
            }
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getUuid().equals(message.getUuid())) {
                    list.set(index, message);
                    return;
                }
            }
            list.add(0, message);
        }
    }

    /** The kept message with this uuid; null when none is kept. */
    static Message find(String uuid) {
        synchronized (MESSAGES) {
            for (List<Message> list : MESSAGES.values()) {
                for (Message message : list) {
                    if (message.getUuid().equals(uuid)) {
                        return message;
                    }
                }
            }
            return null;
        }
    }

    /** Drops the messages of a deleted conversation. */
    static void forget(String conversationId) {
        synchronized (MESSAGES) {
            MESSAGES.remove(conversationId);
        }
    }

    /** Takes the message out of its conversation's list; gives the conversation's newest left. */
    static Message remove(Message message) {
        synchronized (MESSAGES) {
            List<Message> list = MESSAGES.get(message.getConversationId());
            if (list == null) {
                return null;
            }
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getUuid().equals(message.getUuid())) {
                    list.remove(index);
                    break;
                }
            }
            return list.isEmpty() ? null : list.get(0);
        }
    }

    static void statusChanged(Message message) {
        for (as model : MODELS) {
            if (model.listener != null && message.getConversationId().equals(model.conversationId)) {
                model.listener.a(message.getMsgStatus(), message, null);
            }
        }
    }

    static void changed(Message message) {
        for (as model : MODELS) {
            if (model.listener != null && message.getConversationId().equals(model.conversationId)) {
                model.listener.a(message);
            }
        }
    }

    static void deleted(Message message) {
        for (as model : MODELS) {
            if (model.listener != null && message.getConversationId().equals(model.conversationId)) {
                model.listener.b(message);
            }
        }
    }
}
