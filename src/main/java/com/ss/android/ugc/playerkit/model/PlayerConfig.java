package com.ss.android.ugc.playerkit.model;

import android.util.SparseIntArray;

import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

/**
 * The player's configuration as the kit's builders fill it.
 */
public class PlayerConfig {
    /**
     * Where the player gets the play token of a video, when the host gives one.
     */
    public interface TokenConfigFetcher {
    }

    /**
     * The player kind that plays.
     */
    public enum Type {
        TT
    }

    private SparseIntArray initOptions = new SparseIntArray();
    private boolean ignoreSRResolutionLimit;
    private int maxSRWidth;
    private int maxSRHeight;
    private boolean openSROptForMali;
    private TokenConfigFetcher tokenConfigFetcher;
    private Type type;
    private SimApiProvider simApi;

    public static PlayerConfig createDefault() {
        return new PlayerConfig();
    }

    /** The engine's numbered init options (key: option number). */
    public SparseIntArray getInitOptions() {
        return initOptions;
    }

    public void setInitOptions(SparseIntArray initOptions) {
        this.initOptions = initOptions;
    }

    public void setIgnoreSRResolutionLimit(boolean ignoreSRResolutionLimit) {
        this.ignoreSRResolutionLimit = ignoreSRResolutionLimit;
    }

    public void setMaxSRWidth(int maxSRWidth) {
        this.maxSRWidth = maxSRWidth;
    }

    public void setMaxSRHeight(int maxSRHeight) {
        this.maxSRHeight = maxSRHeight;
    }

    public void setOpenSROptForMali(boolean openSROptForMali) {
        this.openSROptForMali = openSROptForMali;
    }

    public void setTokenConfigFetcher(TokenConfigFetcher tokenConfigFetcher) {
        this.tokenConfigFetcher = tokenConfigFetcher;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setSimApi(SimApiProvider simApi) {
        this.simApi = simApi;
    }
}
