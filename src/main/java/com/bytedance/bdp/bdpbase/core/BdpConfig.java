/*
 * Immutable settings holder for a context, name, lifecycle listener and debug flag, created only
 * through Builder. Setters chain on the builder, and build copies the builder's current values
 * into a new BdpConfig, so later builder changes don't reach configs already built.
 */
package com.bytedance.bdp.bdpbase.core;

import android.content.Context;

/**
 *
 * for bdp config
 */
public class BdpConfig {

    private Context context;

    private String name;

    private BdpLifecycleListener listener;

    private boolean debug;

    /**
     * Private so that Builder.build is the only way to create a config; builder fields never set
     * stay null or false.
     */
    private BdpConfig(Builder builder) {
        context = builder.context;
        name = builder.name;
        debug = builder.debug;
        listener = builder.listener;
    }

    /**
     * Reusable: each build call returns a separate config holding the values set so far.
     */
    public static class Builder {
        private Context context;

        private String name;

        private BdpLifecycleListener listener;

        private boolean debug;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setListener(BdpLifecycleListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BdpConfig build() {
            return new BdpConfig(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }
    public BdpLifecycleListener getListener() {
        return listener;
    }

    public boolean isDebug() {
        return debug;
    }
}
