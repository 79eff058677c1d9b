/*
 * Groups a list of messages with the start and end indexes they cover, plus an optional tag and
 * source label. Neither constructor sets count, so it stays zero until assigned, and finished
 * starts false.
 */
package com.bytedance.im.core.model;

import java.util.List;

public class MessageBatch {

    public List<Message> messages;
    public long startIndex;
    public long endIndex;
    public long count;
    public Long tag;
    public String source;
    public boolean finished = false;

    public MessageBatch(List<Message> messages, long startIndex, long endIndex) {
        this.messages = messages;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public MessageBatch(List<Message> messages, long startIndex, long endIndex, Long tag, String source) {
        this.messages = messages;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.tag = tag;
        this.source = source;
    }
}
