// Stand-in for the player SDK's bitrate selector interface (vendor code no registry serves): picks the stream of
// a video model in place.
package com.ss.android.ugc.aweme.player.sdk.api;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;

public interface BitrateSelector2 {
    void doSelect(int scene, int timing, VideoModel2 videoModel);
}
