// Stand-in for the player kit (vendor code no registry serves): the dimension selectors' factory.
package com.ss.android.ugc.playerkit.surface.bitrate;

import com.ss.android.ugc.lib.video.bitrate.regulator.selector.IVideoBitrateSelector;
import com.ss.android.ugc.playerkit.session.State;
import com.ss.android.ugc.playerkit.surface.bridge.ContainerBridgeModule;

public interface IVideoBitrateSelectorFactory extends ContainerBridgeModule {
    @Override
    IVideoBitrateSelector create(State state);
}
