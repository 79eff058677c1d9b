/*
 * Callbacks through which the announce detail presenter reports deletion, loaded circle status and
 * errors back to the screen.
 */
package com.garnomex.biz.circle.announce;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.lib.net.BCYNetError;

public interface AnnounceDetailView {
    void onDeleteSuccess();
    void onDetailLoaded(CircleStatus circleStatus);
    void onDetailError(BCYNetError error);
    void showError(String error);
}
