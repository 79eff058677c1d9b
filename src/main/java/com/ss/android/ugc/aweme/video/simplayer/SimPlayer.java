/*
 * Holds the state every engine's sim player shares: the player session, whether it is reused, its
 * report flag, its config, and the parts that subclasses build. Subclasses supply the
 * engine-specific pieces through the abstract factory and capability methods. setVolume records
 * the volume in the config before passing it to the session, so the value is kept even while there
 * is no session.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.api.PlayerListener;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.video.ContainerBridgeModule;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * The kit's simple player over one player session: each engine's subclass (TTSimPlayer) makes its play data, player
 * module, info provider and thumb holder, and says what its engine supports.
 */
public abstract class SimPlayer implements SimPlayerApi {
    protected Player player;
    protected final boolean reuse;
    protected final ReportFlag reportFlag;
    protected SimPlayerConfig config = new SimPlayerConfig();
    protected SimPlayerAdapter infoProvider;
    /**
     * Neither videoModel nor thumbHolder is assigned in this class, so their getters return null
     * until a subclass sets them.
     */
    protected ResolutionCatalog videoModel;
    protected ThumbHolder thumbHolder;
    public SimVideoUrlModel urlModel;
    public PlayData playData;

    public SimPlayer(Player player) {
        // The one-argument form never reuses the session and takes a fresh report flag from the
        // flag factory.
        this(player, false, ReportFlag.FACTORY.create());
    }

    public SimPlayer(Player player, boolean reuse, ReportFlag reportFlag) {
        this.player = player;
        this.reuse = reuse;
        this.reportFlag = reportFlag;
        // Called from the constructor, so a subclass's override runs before that subclass's own
        // field initializers and constructor body. It must not depend on the subclass's fields.
        this.infoProvider = createInfoProvider();
    }

    protected abstract PlayData createPlayData(VideoPlayParams videoPlayParams);

    protected abstract ContainerBridgeModule createPlayerModule(boolean useBytevc1);

    public abstract SimPlayerAdapter createInfoProvider();

    public abstract ThumbHolder createThumbHolder(SimVideo video);

    protected abstract boolean supportsDash();

    protected abstract boolean supportsThumbnails();

    protected abstract boolean supportsResolutionSwitch();

    public abstract void setResolution(int resolution);

    public abstract void setMute(boolean mute);

    public abstract void setPlayerListener(PlayerListener onUIPlayListener);

    /** The volume the config keeps and the session plays at. */
    public void setVolume(float volume) {
        config.volume = volume;
        // With no session yet, the volume lives only in config.volume.
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public ResolutionCatalog getVideoModel() {
        return videoModel;
    }

    public ThumbHolder getThumbHolder() {
        return thumbHolder;
    }
}
