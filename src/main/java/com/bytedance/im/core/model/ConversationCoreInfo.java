package com.bytedance.im.core.model;

/**
 * A conversation's core info as a conversation message info holds it; no file of the tree reads its fields.
 */
public class ConversationCoreInfo {
}
