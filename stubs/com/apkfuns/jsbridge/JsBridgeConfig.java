// Stand-in for the JsBridge library (com.apkfuns.jsbridge, JCenter only, not served): its settings.
package com.apkfuns.jsbridge;

public class JsBridgeConfig {
    private static final JsBridgeConfig SETTING = new JsBridgeConfig();

    private String protocol = "JsBridge";

    public static JsBridgeConfig getSetting() {
        return SETTING;
    }

    /** The name of the page's bridge object, and the prefix of the prompts it sends. */
    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }
}
