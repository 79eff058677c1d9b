package com.bytedance.im.core.internal.queue;

/**
 * Stand-in for the IM SDK's queue callback (not in the tree): told when a queued request is done.
 */
public interface QueueCallback {
    void onSuccess(ErrorFactory item);

    void onFailure(ErrorFactory item);
}
