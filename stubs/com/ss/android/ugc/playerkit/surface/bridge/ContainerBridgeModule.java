// Stand-in for the player kit (vendor code no registry serves): the bit-rate selector factory the kit keeps (renamed name).
package com.ss.android.ugc.playerkit.surface.bridge;

import com.ss.android.ugc.lib.video.bitrate.regulator.selector.BitrateSelector;
import com.ss.android.ugc.playerkit.session.State;

public interface ContainerBridgeModule {
    BitrateSelector create(State state);
}
