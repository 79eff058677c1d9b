package com.ss.android.ugc.aweme.video;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.PlayerProvider;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

/**
 * The player module a sim player creates its players through (TTSimPlayer.createPlayerModule): it remembers whether
 * players may decode bytevc1, and each subclass creates the player of a config type.
 */
public abstract class ContainerBridgeModule implements PlayerProvider {
    protected boolean useBytevc1;

    public ContainerBridgeModule(boolean useBytevc1) {
        this.useBytevc1 = useBytevc1;
    }

    @Override
    public abstract IPlayer createPlayer(PlayerConfig.Type type);
}
