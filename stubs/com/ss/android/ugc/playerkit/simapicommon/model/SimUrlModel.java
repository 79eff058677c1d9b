// Stand-in for the player kit's address model of one bit-rate (vendor code no registry serves): its URI, size and key.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class SimUrlModel {
    private String uri;
    private int width;
    private int height;
    private String aK;

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getaK() {
        return aK;
    }
}
