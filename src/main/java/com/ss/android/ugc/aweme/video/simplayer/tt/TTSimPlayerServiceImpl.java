/*
 * Service entry for the engine-backed sim player. Each obtain method delegates to the matching
 * create method, so every call returns a new player, built with TTSimPlayerBuilder or, for the
 * default player, over a TT-typed session. The remaining methods forward global settings, logging,
 * thread pools, render release and readiness checks to static TTVideoEngine calls.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.player.sdk.api.PlayerProvider;
import com.ss.android.ugc.aweme.player.sdk.impl.PlayerSessionWrapper;
import com.ss.android.ugc.aweme.player.sdk.impl.TypedPlayerSession;
import com.ss.android.ugc.aweme.video.simplayer.ISimPlayerService;
import com.ss.android.ugc.aweme.video.simplayer.ReportFlag;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLogListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TTSimPlayerServiceImpl implements ISimPlayerService {

    @Override
    public SimPlayerApi obtainSimPlayer() {
        return createSimPlayer();
    }

    @Override
    public SimPlayerApi obtainSimPlayer(boolean useBytevc1, boolean cache) {
        return createSimPlayer(useBytevc1, cache);
    }

    @Override
    public SimPlayerApi createSimPlayer() {
        return new TTSimPlayerBuilder().build();
    }

    @Override
    public SimPlayerApi createSimPlayer(boolean useBytevc1, boolean cache) {
        return new TTSimPlayerBuilder().setUseBytevc1(useBytevc1).setCache(cache).build();
    }

    @Override
    public SimPlayerApi createDefaultSimPlayer() {
        // Bypasses the builder: a TT-typed session, reuse off and a report flag from the factory.
        return new TTSimPlayer(new PlayerSessionWrapper(new TypedPlayerSession(PlayerConfig.Type.TT)), false, ReportFlag.FACTORY.create());
    }

    @Override
    public PlayerProvider createPlayerProvider(boolean useBytevc1) {
        return new TTPlayer(useBytevc1);
    }

    @Override
    public void setForceUsePluginPlayer(boolean use) {
        TTVideoEngine.setForceUsePluginPlayer(use);
    }

    @Override
    public void setLogLevel(int ttLogLevel) {
        // Logging is turned on with a second argument of 1 only when the level is 1; any other
        // level, e.g. 2, passes 0.
        TTVideoEngineLog.turnOn(1, ttLogLevel == 1 ? 1 : 0);
    }

    @Override
    public void setPlayerThreadPoolExecutor(ExecutorService executor) {
        TTVideoEngine.setPlayerThreadPoolExecutor(executor);
    }

    @Override
    public void setAppInfo(Map appInfo) {
        TTVideoEngine.setAppInfo(SimApiProvider.getContext(), appInfo);
    }

    @Override
    public String getPlayerVersion() {
        // A constant version string, not queried from the engine.
        return String.valueOf(210642190);
    }

    @Override
    public void setLogListener(final ISimPlayerService.LogListener listener) {
        // A null listener skips the call, so any engine log listener already set stays in place.
        if(listener != null) {
            TTVideoEngineLog.setListener(new TTVideoEngineLogListener() {
                @Override
                public void consoleLog(String theLog) {
                    listener.onLog(theLog);
                }
            });
        }
    }

    @Override
    public void releaseTextureRender() {
        TTVideoEngine.releaseTextureRender();
    }

    @Override
    public PlayerConfig.Type getPlayerType() {
        return PlayerConfig.Type.TT;
    }

    @Override
    public void releaseRender() {
        // Same engine call as releaseTextureRender.
        TTVideoEngine.releaseTextureRender();
    }

    @Override
    public boolean isStrategyCenterInitialized() {
        return TTVideoEngine.isStrategyCenterRunning();
    }

    @Override
    public void setExecutor(ExecutorService executor) {
        // Same as setPlayerThreadPoolExecutor.
        setPlayerThreadPoolExecutor(executor);
    }

    @Override
    public boolean isStrategyReady() {
        // Ready only when the data loader runs, a gear strategy config exists and the strategy
        // center runs, checked in that order with short-circuiting.
        return TTVideoEngine.dataLoaderIsRunning() && TTVideoEngine.getGearStrategyConfig() != null && TTVideoEngine.isStrategyCenterRunning();
    }
}
