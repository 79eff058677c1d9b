package com.ss.android.ugc.playerkit.model;

import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;

/**
 * How a DASH play switches its resolution by itself (adaptive bit-rate): the video's resolutions and the
 * experiments' switch settings.
 */
public class AbrConfig {
    public ResolutionCatalog resolutionProvider;
    public boolean dashAbrEnabled;
    public int abr4GMaxResolutionIndex;
    public int abrFixedLevel;
    public int startUpModel;
    public int switchCsModel;
    public float switchSensitivity;
    public int timerIntervalMill;
    public float bandwidthParam;
    public float stallPenaltyParam;
    public float switchPenaltyParam;
}
