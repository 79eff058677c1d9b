package com.ss.android.ugc.aweme.video;

/**
 * How a play is prepared: Normal has no tag of its own and no super resolution.
 */
public enum PrepareConfig {
    Normal;

    public boolean isUseSuperResolution() {
        return false;
    }

    public String getTag() {
        return null;
    }
}
