// Stand-in for the player SDK's progress listener (vendor code no registry serves): hears the played share of
// the video, 0 to 100.
package com.ss.android.ugc.aweme.player.sdk.api;

public interface ProgressListener {
    void onProgress(float percent);
}
