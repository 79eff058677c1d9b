// Stand-in for the player SDK's player interface (vendor code no registry serves): the members the kit's
// AbstractPlayer implements.
package com.ss.android.ugc.aweme.player.sdk.api;

import com.ss.android.ugc.aweme.player.sdk.impl.PlayerState;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;

public interface IPlayer {
    PlayerState getPlayerState();

    void release();

    void setSurfaceSize(int surfaceWidth, int surfaceHeight);

    void setDataSource(String path);

    /** What the player knows of the video it plays: its size, stream and track, the video's model. */
    class PlayerState {
        public int videoWidth;
        public int videoHeight;
        public int bitrateLevel = -1;
        public int frameRate = -1;
        public int loadingState = -1;
        public int trackIndex;
        public String trackName = "";
        public ResolutionCatalog videoModel;
        public ResolutionCatalog video;
    }
}
