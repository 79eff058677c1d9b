package com.bytedance.im.core.preview;

import com.bytedance.im.core.proto.NewMessageNotify;

/**
 * Hears the server's notices of new messages in the conversations being previewed.
 */
public interface PreviewManager {
    void onNewMessageNotify(NewMessageNotify notify);
}
