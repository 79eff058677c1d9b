/*
 * Describes one callable bridge method: the reflected Method, its exposed name, a privilege
 * string, its sync type and its parameter descriptors. Every field except privilege is final and
 * set once in the constructor; setPrivilege lets the privilege be changed after registration. The
 * params array is kept and returned as passed, with no copy.
 */
package com.bytedance.sdk.bytebridge.base.model;

import com.bytedance.sdk.bridge.annotation.BridgePrivilege;

import java.lang.reflect.Method;

public class BridgeMethodInfo2 {

    private final Method method;
    private final String name;
    @BridgePrivilege
    private String privilege;
    private final BridgeSyncTypeEnum syncType;
    private final BridgeParam2[] params;

    public BridgeMethodInfo2(Method method, String name, String privilege, BridgeSyncTypeEnum syncType, BridgeParam2[] params) {
        this.method = method;
        this.name = name;
        this.privilege = privilege;
        this.syncType = syncType;
        this.params = params;
    }

    public Method getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public BridgeSyncTypeEnum getSyncType() {
        return syncType;
    }

    public BridgeParam2[] getParams() {
        return params;
    }
}
