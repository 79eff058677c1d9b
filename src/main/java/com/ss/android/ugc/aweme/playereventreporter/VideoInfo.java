package com.ss.android.ugc.aweme.playereventreporter;

/**
 * What the event reporter is told about a video as it becomes known.
 */
public class VideoInfo {
}
