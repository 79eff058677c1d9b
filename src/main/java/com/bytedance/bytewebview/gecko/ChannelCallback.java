/*
 * Receives the channel name once a requested channel update succeeds or fails.
 */
package com.bytedance.bytewebview.gecko;

public interface ChannelCallback {

    void onUpdateSuccess(String channel);

    void onUpdateFail(String channel);
}
