/*
 * Holds the settings passed in through CertManager: a CertConfig wraps one Options, which pairs an
 * enabled flag with a string parameter map. setOptions returns the config itself so calls can be
 * chained.
 */
package com.ss.android.cert.manager;

import java.util.Map;

public class CertConfig {
    Options options;

    public Options getOptions() {
        return options;
    }

    public CertConfig setOptions(Options options) {
        this.options = options;
        return this;
    }


    public static class Options {
        private boolean enabled;
        private Map<String, String> params;

        public Options(boolean enabled, Map<String, String> params) {
            this.enabled = enabled;
            this.params = params;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Map<String, String> getParams() {
            return params;
        }

        /**
         * True only when enabled and the map is non-null with at least one entry, so an enabled
         * config with an empty map is invalid.
         */
        public boolean isValid() {
            return (this.enabled && this.params != null && !this.params.isEmpty());
        }
    }
}
