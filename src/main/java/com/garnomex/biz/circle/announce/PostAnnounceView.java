/*
 * Callbacks the announce updater uses to report a post's outcome.
 */
package com.garnomex.biz.circle.announce;

import com.garnomex.lib.net.BCYNetError;

public interface PostAnnounceView {
    void onPostSuccess();
    void onPostError(BCYNetError error);
}
