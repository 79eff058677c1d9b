package com.calvito.bcywebview.base.view.video.cache.memory;

/**
 * One remembered playback position: the video id and where playback stopped, in ms.
 */
public class MemoryData {
    private String vid;
    private long position;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
