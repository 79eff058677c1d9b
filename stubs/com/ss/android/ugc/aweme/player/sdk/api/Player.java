// Stand-in for the player SDK's playing player (vendor code no registry serves): where it is in the video and
// how long the video is, in milliseconds.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface Player {
    long getCurrentPosition();

    long getDuration();
}
