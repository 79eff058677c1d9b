package com.bytedance.im.core.model;

/**
 * The context a message or response travelled with (trace, response and notify handlers carry it); no file of the
 * tree reads anything from it.
 */
public class MessageContext {
}
