/* Stand-in for the player SDK's player factory (vendor code no registry serves): the engine is a renderer, so the
   player it creates is a plain one that keeps its data source and surface size and knows the video's size as the
   kit's AbstractPlayer does. */
package com.ss.android.ugc.aweme.player.sdk.core;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.impl.AbstractPlayer;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

public final class PlayerCreator {
    private PlayerCreator() {
    }

    public static IPlayer create(PlayerConfig config) {
        return new AbstractPlayer() {
        };
    }
}
