/*
 * Pairs a service implementation class with a priority. BdpServiceManager stores these per
 * interface name, keys its instance cache by getServiceImplName, and lets a provider entry replace
 * an existing one only with a strictly higher priority.
 */
package com.bytedance.bdp.bdpbase.service;

/**
 *
 * bdp service for implement info
 */
public class BdpServiceImplInfo {

    private static final String TAG = "BdpServiceImplInfo";

    //bdp service implementation class
    private Class<? extends BdpService> serviceImpl;

    private int priority;

    public BdpServiceImplInfo(Class<? extends BdpService> serviceImpl, int priority) {
        this.serviceImpl = serviceImpl;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public Class<?> getServiceImpl() {
        return serviceImpl;
    }

    /**
     * Throws NullPointerException when built with a null class.
     */
    public String getServiceImplName() {
        return serviceImpl.getName();
    }

    @Override
    public String toString() {
        return "BdpServiceImplInfo{" +
                "bdpServiceImpl=" + serviceImpl +
                ", priority=" + priority +
                '}';
    }

}
