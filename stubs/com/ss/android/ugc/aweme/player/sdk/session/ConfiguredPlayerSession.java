// Stand-in for the player SDK's session made from a play-session config (vendor code no registry serves): a plain
// session (see TypedPlayerSession) that keeps its config; the config names no player type.
package com.ss.android.ugc.aweme.player.sdk.session;

import com.ss.android.ugc.aweme.player.sdk.impl.TypedPlayerSession;

public class ConfiguredPlayerSession extends TypedPlayerSession {
    private final PlaySessionConfig config;

    public ConfiguredPlayerSession(PlaySessionConfig config) {
        super(null);
        this.config = config;
    }
}
