/*
 * Declares the service through which callers reach the sim player engine. get() resolves the
 * implementation from the service manager by a fixed service name. The other methods configure
 * logging, executors, app info and rendering, or hand out players. obtainSimPlayer and
 * createSimPlayer each come in a no-argument form and in one taking the bytevc1 and cache flags.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.player.sdk.api.PlayerProvider;
import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The player service the kit's global config asks about its texture renderer and strategy centre;
 * the implementation is looked up by its service name.
 */
public interface ISimPlayerService {
    /**
     * Goes through the service manager on every call; no instance is cached here.
     */
    static ISimPlayerService get() {
        return SimServiceManager.getService(SimServiceManager.ServiceClassNames.TT_SIM_PLAYER_SERVICE);
    }

    void releaseTextureRender();

    boolean isStrategyCenterInitialized();

    void setLogListener(LogListener listener);

    void setExecutor(ExecutorService executor);

    SimPlayerApi obtainSimPlayer();

    SimPlayerApi obtainSimPlayer(boolean useBytevc1, boolean cache);

    SimPlayerApi createSimPlayer();

    SimPlayerApi createSimPlayer(boolean useBytevc1, boolean cache);

    SimPlayerApi createDefaultSimPlayer();

    PlayerProvider createPlayerProvider(boolean useBytevc1);

    void setForceUsePluginPlayer(boolean use);

    void setLogLevel(int ttLogLevel);

    void setPlayerThreadPoolExecutor(ExecutorService executor);

    void setAppInfo(Map appInfo);

    String getPlayerVersion();

    PlayerConfig.Type getPlayerType();

    void releaseRender();

    boolean isStrategyReady();

    interface LogListener {
        /**
         * Receives each log line once a listener has been registered through setLogListener.
         */
        void onLog(String log);
    }
}
