package com.bytedance.sdk.bridge;

/**
 * What an authenticator is told about a called method: its name, privilege and sync mode.
 */
public class BridgeMethodInfo {
    private final String name;
    private final String privilege;
    private final String sync;

    public BridgeMethodInfo(String name, String privilege, String sync) {
        this.name = name;
        this.privilege = privilege;
        this.sync = sync;
    }

    public String getName() {
        return name;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getSync() {
        return sync;
    }
}
