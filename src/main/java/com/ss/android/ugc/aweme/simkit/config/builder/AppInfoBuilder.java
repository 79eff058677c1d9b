/*
 * Collects app identity and logging settings for SimKitConfigBuilder through chained setters on
 * package-visible fields, which start at zero, empty strings and false. The setters store values
 * without checks, so null strings pass straight through. Calling withBuilder hands this object to
 * the parent through set and returns the parent, so chaining can continue on other sections.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

public class AppInfoBuilder {
    int appID = 0;
    String appVersion = "";
    String channel = "";
    String appName = "";
    boolean reportLogByEngine = false;

    private SimKitConfigBuilder mSimKitConfigBuilder;

    AppInfoBuilder(SimKitConfigBuilder builder) {
        this.mSimKitConfigBuilder = builder;
    }

    public AppInfoBuilder setReporterLogByEngine(boolean reportLogByEngine) {
        this.reportLogByEngine = reportLogByEngine;
        return this;
    }

    public AppInfoBuilder setAppID(int appID) {
        this.appID = appID;
        return this;
    }

    public AppInfoBuilder setAppVersionName(String name) {
        this.appVersion = name;
        return this;
    }

    public AppInfoBuilder setChannel(String ch) {
        this.channel = ch;
        return this;
    }

    public AppInfoBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SimKitConfigBuilder withBuilder() {
        mSimKitConfigBuilder.set(this);
        return mSimKitConfigBuilder;
    }
}
