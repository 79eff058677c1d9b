/*
 * Declares the SimKit service contract: setup, player and preloader creation, bitrate and speed
 * queries and app-state updates. Callers obtain the implementation through get(), which resolves
 * it by class name through SimServiceManager rather than by a compile-time reference.
 */
package com.ss.android.ugc.aweme.simkit;

import android.content.Context;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy;
import com.ss.android.ugc.aweme.simkit.config.player.PlayerParams;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.lib.video.bitrate.regulator.selector.BitrateSelector;
import com.ss.android.ugc.playerkit.surface.bitrate.BitrateManager;

public interface ISimKitService {

    /**
     * Returns the cached SimKitService instance, created on first call; yields null when that
     * class cannot be loaded or constructed, so callers must check.
     */
    static ISimKitService get(){
        return SimServiceManager.getService(SimServiceManager.ServiceClassNames.SIM_KIT_SERVICE);
    }

    /**
     * Lists every service SimServiceManager has created so far, not only this one.
     */
    static String dump(){
        return SimServiceManager.dumpServices();
    }

    void init(Context context, ISimKitConfig config);

    /**
     * Implementations need not do any work-thread setup; the default does nothing.
     */
    default void initInWorkThread() {
    }

    ISimKitConfig getConfig();

    IPlayer createPlayer();

    IPlayer createPlayer(PlayerParams params);

    @Deprecated
    ISimKit createSimKit();

    @Deprecated
    ISuperResolutionStrategy getSuperResolutionStrategy();

    @Deprecated
    ILegacy getLegacy();

    IPreLoader getPreLoader();

    int getBitrateQuality();

    void setBitrateQuality(int quality);

    int getSpeedInKBps();

    BitrateSelector createVideoBitrateSelector();

    BitrateManager getBitrateManager();

    @Deprecated
    ISpeedCalculator getSpeedCalculator();

    void updateAppState(boolean isForeground);
}
