/*
 * Carries the settings BCYCaller reads when it builds its stack: version name and host for the
 * version header and host rewriting, the API list for request ids, and extra interceptors.
 * versionName and host return this for chaining, while the list setters return void.
 */
package com.garnomex.lib.net;

import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;

public class BCYNetConfig {

    private String versionName;
    /**
     * May be null, in which case getInterceptors leaves out host rewriting.
     */
    private Host host;
    private List<String> requestIdInterceptApiList;
    /**
     * Appended after the built-in interceptors; the same instances end up in all three Retrofit
     * instances.
     */
    private List<Interceptor> customInterceptors;

    private List<String> boeByPassHosts;
    private List<String> boeByPassPaths;

    /**
     * Supplied by the app; BCYCaller passes it to VersionHeaderInterceptor and
     * HostRewriteInterceptor.
     */
    public interface Host {

        String env();

        String urlApp();

        String urlV1();

        String urlV2();

        boolean enabled();
    }

    public BCYNetConfig versionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public Host getHost() {
        return host;
    }

    public BCYNetConfig host(Host host) {
        this.host = host;
        return this;
    }

    public List<String> getRequestIdInterceptApiList() {
        return requestIdInterceptApiList;
    }

    public void setRequestIdInterceptApiList(List<String> requestIdInterceptApiList) {
        this.requestIdInterceptApiList = requestIdInterceptApiList;
    }

    public List<Interceptor> getCustomInterceptors() {
        return customInterceptors;
    }

    public void setCustomInterceptors(List<Interceptor> customInterceptors) {
        this.customInterceptors = customInterceptors;
    }

    public List<String> getBoeByPassHosts() {
        return boeByPassHosts;
    }

    public void setBoeByPassHosts(List<String> boeByPassHosts) {
        this.boeByPassHosts = boeByPassHosts;
    }

    public List<String> getBoeByPassPaths() {
        return boeByPassPaths;
    }

    public void setBoeByPassPaths(List<String> boeByPassPaths) {
        this.boeByPassPaths = boeByPassPaths;
    }
}
