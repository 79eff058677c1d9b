package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;

import java.util.concurrent.ExecutorService;

/**
 * The player service the kit's global config asks about its texture renderer and strategy centre;
 * the implementation is looked up by its service name.
 */
public interface ISimPlayerService {
    static ISimPlayerService get() {
        return SimServiceManager.getService(SimServiceManager.ServiceClassNames.TT_SIM_PLAYER_SERVICE);
    }

    void releaseTextureRender();

    boolean isStrategyCenterInitialized();

    void setLogListener(LogListener listener);

    void setExecutor(ExecutorService executor);

    interface LogListener {
        void onLog(String log);
    }
}
