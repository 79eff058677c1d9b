/* Stand-in for the video engine's load control hook (vendor code no registry serves): the engine asks it which
   track, codec stack and filter stack to use and whether playback may start with what is buffered. Without an
   override: no choice (0) and start at once. */
package com.ss.ttm.player;

public abstract class LoadControl {
    protected int onTrackSelected(int definition) {
        return 0;
    }

    protected int onCodecStackSelected(int codecSolution) {
        return 0;
    }

    protected int onFilterStackSelected(int filterSolution) {
        return 0;
    }

    protected boolean shouldStartPlayback(long bufferedDurationMs, float playbackSpeed, boolean rebuffering) {
        return true;
    }
}
