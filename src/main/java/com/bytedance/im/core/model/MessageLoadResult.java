/*
 * A page of loaded messages, the next index, and a more-available flag.
 */
package com.bytedance.im.core.model;

import java.util.List;

public class MessageLoadResult {

    public List<Message> messages;
    public long nextIndex;
    public boolean hasMore;
}
