package com.ss.android.ugc.aweme.video.preload.model;

/**
 * Stand-in for the preload SDK's experiment model (vendor code no registry serves): whether the engine reports the
 * preload log itself.
 */
public class PreloaderExpModel {
    public boolean reportLogByEngine;
}
