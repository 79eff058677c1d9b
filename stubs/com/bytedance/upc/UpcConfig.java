/* Stand-in for the vendor privacy kit's configuration (not served by any registry): the values the kit's
   initializer, monitor and bridges read, as the host app gives them (its teen-mode store included). */
package com.bytedance.upc;

public class UpcConfig {
    public static class Environment {
        private final String name;

        public Environment(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final boolean testMode;
    private final Environment environment;
    private final String baseUrl;
    private final String hostAid;
    private final boolean oversea;
    private final TeenModeStore recentlyButton;

    public UpcConfig(boolean testMode, Environment environment, String baseUrl, String hostAid, boolean oversea,
                     TeenModeStore recentlyButton) {
        this.testMode = testMode;
        this.environment = environment;
        this.baseUrl = baseUrl;
        this.hostAid = hostAid;
        this.oversea = oversea;
        this.recentlyButton = recentlyButton;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHostAid() {
        return hostAid;
    }

    public boolean getOversea() {
        return oversea;
    }

    /** The teen-mode store the host app supplies. */
    public TeenModeStore getRecentlyButton() {
        return recentlyButton;
    }
}
