/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the reference of one video in
 * its play information, with the video id.
 */
package com.ss.ttvideoengine.model;

public class VideoRef {
    public String mVideoId;
}
