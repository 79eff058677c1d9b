/*
 * Holds a component type string, such as one of the TYPE_ constants, and a component name; both
 * are set once in the constructor and only read through getters.
 */
package com.bytedance.bdauditsdkbase.launchmonitor;

/**
 * 启动组件信息
 */
public class ComponentInfo {
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_RECEIVER = "receiver";
    public static final String TYPE_PROVIDER = "provider";

    private String type;
    private String name;

    public ComponentInfo(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
