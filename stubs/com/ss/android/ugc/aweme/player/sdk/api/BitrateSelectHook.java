// Stand-in for the player SDK's bitrate-selection hook interface (vendor code no registry serves): the points
// where the kit's selectors see a video model before and after the engine picks its stream.
package com.ss.android.ugc.aweme.player.sdk.api;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;

public interface BitrateSelectHook {
    default void onBeforeSelectHook(int scene, int timing, VideoModel2 videoModel) {
    }

    default void onSelectResult(int scene, int timing, VideoModel2.StreamInfo streamInfo) {
    }

    default void onAfterSelectHook(int scene, int timing, VideoModel2 videoModel) {
    }
}
