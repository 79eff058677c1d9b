package com.ss.android.ugc.playerkit.model;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;

/**
 * What a play by video id needs to fetch its DASH play information: the id, its play version, auth and token, the
 * API hosts, the app and the resolution asked for.
 */
public class DashInfo {
    public String videoId;
    public int vidPlayVersion;
    public String auth;
    public String ptoken;
    public String host;
    public String backupHost;
    public String appId;
    public IResolution resolution;
    public boolean enableIntertrustDrm;
    public boolean enableIntertrustDrmDemotion;
}
