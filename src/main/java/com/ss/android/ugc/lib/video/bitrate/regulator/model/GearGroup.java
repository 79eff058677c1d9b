package com.ss.android.ugc.lib.video.bitrate.regulator.model;

/**
 * A named group of gears a bitrate selector chooses among.
 */
public class GearGroup {
}
