// Stand-in for the bitrate regulator library (vendor code no registry serves): the input map under its other name
// (the same map as SelectParams).
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

public final class SelectInputs {
    private SelectInputs() {
    }

    public static final class Builder {
        private Builder() {
        }

        public static SelectParams.Builder newBuilder() {
            return SelectParams.Builder.newBuilder();
        }
    }
}
