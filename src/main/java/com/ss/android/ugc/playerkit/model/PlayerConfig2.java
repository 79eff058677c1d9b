/*
 * Holds player settings in seven public mutable fields; copy() snapshots the current values into a
 * Builder and builds a new instance from it, so later writes to either object do not reach the
 * other.
 */
package com.ss.android.ugc.playerkit.model;

public class PlayerConfig2 {
    public int bufferSize;

    public boolean isLooping;

    public boolean isMuted;

    public int minBufferMs;

    public int maxBufferMs;

    public int startBufferMs;

    public int retryCount;

    @SuppressWarnings("CopyConstructorMissesField")
    private PlayerConfig2(final Builder builder) {
        this.isMuted = builder.isMuted;
        this.isLooping = builder.isLooping;
        this.bufferSize = builder.bufferSize;
        this.minBufferMs = builder.minBufferMs;
        this.maxBufferMs = builder.maxBufferMs;
        this.startBufferMs = builder.startBufferMs;
        this.retryCount = builder.retryCount;
    }

    public PlayerConfig2() {
    }

    public PlayerConfig2 copy() {
        return new Builder(this).build();
    }

    public static final class Builder {

        private final boolean isMuted;

        private final boolean isLooping;

        private final int bufferSize;

        private final int minBufferMs;

        private final int maxBufferMs;

        private final int startBufferMs;

        private final int retryCount;

        /**
         * Captures the values at call time; because the fields are final, each call to build()
         * yields an instance with that same snapshot.
         */
        public Builder(final PlayerConfig2 config) {
            this.isMuted = config.isMuted;
            this.isLooping = config.isLooping;
            this.bufferSize = config.bufferSize;
            this.minBufferMs = config.minBufferMs;
            this.maxBufferMs = config.maxBufferMs;
            this.startBufferMs = config.startBufferMs;
            this.retryCount = config.retryCount;
        }

        public PlayerConfig2 build() {
            return new PlayerConfig2(this);
        }

    }
}
