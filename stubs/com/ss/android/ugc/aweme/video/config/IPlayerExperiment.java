// Stand-in for the player kit's experiment interface (vendor code no registry serves): the loudness target the
// host sets.
package com.ss.android.ugc.aweme.video.config;

public interface IPlayerExperiment {
    float getVolLoudUnity();
}
