/*
 * Supplies the player-config injection hook by wrapping each incoming ISimPlayerConfig in a new
 * SimPlayerConfigWrapper built around it.
 */
package com.ss.android.ugc.aweme.simkit.config;

import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfigInjectWrapper;

public class SimPlayerConfigInjectWrapper implements ISimPlayerConfigInjectWrapper {

    @Override
    public ISimPlayerConfig wrap(ISimPlayerConfig config) {
        return new SimPlayerConfigWrapper(config);
    }
}
