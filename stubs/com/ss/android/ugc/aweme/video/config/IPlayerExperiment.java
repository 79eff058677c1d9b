// Stand-in for the player kit's experiment interface (vendor code no registry serves): the loudness target the
// host sets.
package com.ss.android.ugc.aweme.video.config;

public interface IPlayerExperiment {
    float getVolLoudUnity();

    /** 1 hands the kit's executor to the player service; the control value is 0. */
    default int PlayeAbEnableCustomizeThreadPoolExp() {
        return 0;
    }
}
