package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.as;

/**
 * Stand-in for the IM SDK's in-memory message cache under the renamed name its callers use (not
 * served by any registry): a(message) keeps the changed message where its conversation's listeners
 * see it.
 */
public class c {
    public static void a(Message message) {
        as.e(message, null);
    }
}
