// Stand-in for the bitrate regulator library (vendor code no registry serves): the input map a selector reads.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import java.util.HashMap;
import java.util.Map;

public final class SelectParams {
    public static final String KEY_SPEED = "speed";
    public static final String KEY_BITRATE_FACTOR = "bitrate_factor";
    public static final String KEY_BITRATE_FACTOR_V2 = "bitrate_factor_v2";

    private SelectParams() {
    }

    public static final class Builder {
        private final Map<String, Object> map = new HashMap<>();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setSpeed(int speed) {
            map.put(KEY_SPEED, speed);
            return this;
        }

        public Builder setBitrateFactor(float factor) {
            map.put(KEY_BITRATE_FACTOR, factor);
            return this;
        }

        public Builder setBitrateFactorV2(float factor) {
            map.put(KEY_BITRATE_FACTOR_V2, factor);
            return this;
        }

        public Map<String, Object> build() {
            return new HashMap<>(map);
        }
    }
}
