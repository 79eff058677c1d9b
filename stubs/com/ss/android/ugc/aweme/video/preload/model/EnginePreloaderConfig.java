package com.ss.android.ugc.aweme.video.preload.model;

/**
 * Stand-in for the preload SDK's engine preloader config (vendor code no registry serves): the kit's defaults give
 * none, so it carries nothing.
 */
public class EnginePreloaderConfig {
}
