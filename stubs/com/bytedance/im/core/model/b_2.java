package com.bytedance.im.core.model;

/**
 * Stand-in for the IM SDK's listener on one conversation under the renamed name its callers use
 * (not served by any registry): {@link l} tells it the conversation after each change it makes.
 */
public abstract class b_2 {
    public void a(Conversation conversation, int state) {
    }
}
