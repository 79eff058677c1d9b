package com.bytedance.im.core.model;

/**
 * One message of the IM kit, known by its id.
 */
public class Message {

    private long msgId;

    public long getMsgId() {
        return msgId;
    }
}
