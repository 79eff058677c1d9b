/*
 * Descriptor for a service interface with an optional description. withDesc sets the description
 * on this same object and returns it for chaining. BdpServiceManager keys its service list by
 * getServiceClassName and keeps the first descriptor seen for each interface.
 */
package com.bytedance.bdp.bdpbase.service;

/**
 *
 * service info
 */
public class BdpServiceInfo {

    //bdp service interface
    private Class<? extends BdpService> serviceClass;

    //service description
    private String desc;

    private static String LOCAL_HOST = "127.0.0.1";

    public BdpServiceInfo(Class<? extends BdpService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public BdpServiceInfo withDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public Class<? extends BdpService> getServiceClass() {
        return serviceClass;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Throws NullPointerException when built with a null interface class, as toString does.
     */
    public String getServiceClassName() {
        return serviceClass.getName();
    }

    @Override
    public String toString() {
        return "BdpServiceInfo{" +
                "name=" + serviceClass.getName() +
                ", desc='" + desc + '\'' +
                '}';
    }
}
