package com.calvito.bcywebview.biz.share.data;

/**
 * The older share screens' share state; the block list only keeps a field of this type.
 */
public class ShareManager {
    /** The block or unblock request came back: the user is blocked now, or not. */
    public void onBlockChanged(boolean blocked) {
    }

    /** The block or unblock request failed with this message. */
    public void onBlockFailed(String message) {
    }
}
