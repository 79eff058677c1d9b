// Stand-in for the player SDK's player provider (vendor code no registry serves): what creates a player of a config type.
package com.ss.android.ugc.aweme.player.sdk.api;

import com.ss.android.ugc.playerkit.model.PlayerConfig;

public interface PlayerProvider {
    IPlayer createPlayer(PlayerConfig.Type type);
}
