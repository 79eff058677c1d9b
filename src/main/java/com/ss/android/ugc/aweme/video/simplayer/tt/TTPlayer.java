/*
 * Player module that creates engine players through TTPlayerFactory, with borrowing off and the
 * bytevc1 flag given at construction.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.video.ContainerBridgeModule;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

public class TTPlayer extends ContainerBridgeModule {
    public TTPlayer(boolean useBytevc1) {
        super(useBytevc1);
    }

    @Override
    public IPlayer createPlayer(PlayerConfig.Type type) {
        // The requested type is passed through unchanged.
        return TTPlayerFactory.createPlayer(type, false, this.useBytevc1);
    }
}
