/*
 * Holds one mutable on/off switch that starts enabled, with a builder that sets up a single
 * instance and a shared static factory that makes fresh default instances.
 */
package com.ss.android.ugc.aweme.video.simplayer;

public class ReportFlag {
    private boolean enabled = true;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class ReportFlagBuilder {
        private final ReportFlag instance = new ReportFlag();

        public final ReportFlag.ReportFlagBuilder withEnabled(boolean enabled) {
            instance.setEnabled(enabled);
            return this;
        }

        /**
         * Returns the same object on every call, so later withEnabled calls on this builder also
         * change flags it already built.
         */
        public final ReportFlag build() {
            return instance;
        }
    }

    public static final class ReportFlagFactory {
        public final ReportFlag create() {
            return new ReportFlag();
        }
    }

    public static final ReportFlag.ReportFlagFactory FACTORY = new ReportFlag.ReportFlagFactory();
}
