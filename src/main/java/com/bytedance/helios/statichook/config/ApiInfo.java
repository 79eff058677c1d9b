package com.bytedance.helios.statichook.config;

import com.bytedance.helios.statichook.api.hook;

/**
 * One entry of the static hook table: a sensitive API by id and qualified name, its resource, permissions and data
 * types, the keys of the hooks asked about it (resolved once into hook instances) and when they are asked.
 */
public class ApiInfo {
    private final int id;
    private final String name;
    private final String resourceId;
    private final String resourceName;
    private final String[] permissions;
    private final int permissionType;
    private final String[] dataTypes;
    private String[] invokerNames;
    private final String invokeType;
    private hook[] invokers;

    public ApiInfo(int id, String name, String resourceId, String resourceName, String[] permissions, int permissionType,
                   String[] dataTypes, String[] invokerNames, String invokeType) {
        this.id = id;
        this.name = name;
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.permissions = permissions;
        this.permissionType = permissionType;
        this.dataTypes = dataTypes;
        this.invokerNames = invokerNames;
        this.invokeType = invokeType;
    }

    public String[] getInvokerNames() {
        return invokerNames;
    }

    public void setInvokerNames(String[] invokerNames) {
        this.invokerNames = invokerNames;
    }

    public hook[] getInvokers() {
        return invokers;
    }

    public void setInvokers(hook[] invokers) {
        this.invokers = invokers;
    }
}
