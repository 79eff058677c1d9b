package com.ss.android.ugc.lib.video.bitrate.regulator.model;

/**
 * One set of gears of the bitrate configuration.
 */
public class GearSet {
}
