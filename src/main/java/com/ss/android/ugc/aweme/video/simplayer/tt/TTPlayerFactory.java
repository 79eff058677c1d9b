/*
 * Creates IPlayer instances from the player config that the config provider returns for a type, a
 * borrow flag and a bytevc1 flag. The shorter overloads set canBorrow to false and useBytevc1 to
 * true.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.core.PlayerCreator;
import com.ss.android.ugc.aweme.video.config.VideoConfigManager;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

public class TTPlayerFactory {

    public static IPlayer createPlayer(PlayerConfig.Type settingsType) {
        return createPlayer(settingsType, false);
    }

    public static IPlayer createPlayer(PlayerConfig.Type settingsType, boolean canBorrow) {
        return createPlayer(settingsType, canBorrow, true);
    }

    public static IPlayer createPlayer(PlayerConfig.Type settingsType, boolean canBorrow, boolean useBytevc1) {
        // Each call asks the provider for a config and builds a new player from it.
        return PlayerCreator.create(VideoConfigManager.getInstance().getConfigProvider().getPlayerConfig(settingsType, canBorrow, useBytevc1));
    }
}
