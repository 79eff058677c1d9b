package com.bytedance.im.core.model;

/**
 * One member of an IM conversation.
 */
public class Member {
}
