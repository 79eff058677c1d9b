// Stand-in for the video engine's thumb-sprite info (vendor code no registry serves): the sprite sheet's URLs
// and layout.
package com.ss.ttvideoengine.model;

public class VideoThumbInfo {
    public String[] urls;
    public int columns;
    public int rows;
}
