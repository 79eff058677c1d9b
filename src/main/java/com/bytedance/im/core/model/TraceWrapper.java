/*
 * Pairs a MessageContext with a MsgTracePath in final fields; the private constructor makes the
 * static of() the only way to create one.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.MsgTracePath;

public class TraceWrapper {

    public final MessageContext message;
    public final MsgTracePath tracePath;

    private TraceWrapper(MessageContext message, MsgTracePath tracePath) {
        this.message = message;
        this.tracePath = tracePath;
    }

    public static TraceWrapper of(MessageContext message, MsgTracePath tracePath) {
        return new TraceWrapper(message, tracePath);
    }

}
