package com.bytedance.im.core.proto;

/**
 * The path a message's trace went along, as TraceWrapper pairs it with the message's context; no file of the tree
 * reads anything from it.
 */
public class MsgTracePath {
}
