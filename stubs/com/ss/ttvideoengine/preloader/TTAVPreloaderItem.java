/*
 * Stand-in for the vendor video engine's preloader (not served by any registry): one preloaded
 * video, with the size and resolution index the player kit reads.
 */
package com.ss.ttvideoengine.preloader;

public class TTAVPreloaderItem {
    public int mWidth;
    public int mHeight;
    /** An index into com.ss.ttvideoengine.Resolution.values(). */
    public int mResolution;
}
