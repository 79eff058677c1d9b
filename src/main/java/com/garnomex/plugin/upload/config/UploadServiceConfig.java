/*
 * Fixed settings for one upload engine: every getter returns a constant, except the upload domain,
 * which is read from a system property on each call. Instances come only from the two create
 * factories, and create() is the same as create(0).
 */
package com.garnomex.plugin.upload.config;

/**
 * Settings of one upload engine. The upload host is the server named by the system property
 * "ttnet.server" (this machine by default).
 */
public class UploadServiceConfig {
    /**
     * The engine type given at creation; it cannot change afterwards.
     */
    private final int type;

    private UploadServiceConfig(int type) {
        this.type = type;
    }

    public static UploadServiceConfig create(int type) {
        return new UploadServiceConfig(type);
    }

    public static UploadServiceConfig create() {
        return new UploadServiceConfig(0);
    }

    public String getUserKey() {
        return "bcy";
    }

    public String getCookie() {
        return "";
    }

    public String getUploadDomain() {
        // Read on every call, so setting "ttnet.server" later changes what is returned from then
        // on; when it is unset, the value is the local address on port 8080.
        return System.getProperty("ttnet.server", "http://127.0.0.1:8080");
    }

    public int getSliceRetryCount() {
        return 2;
    }

    public int getFileRetryCount() {
        return 1;
    }

    public int getSliceSize() {
        // 512 * 1024 = 524,288 bytes per slice.
        return 512 * 1024;
    }

    public int getSocketNum() {
        return 1;
    }

    public int getSliceTimeout() {
        return 40;
    }

    public int getMaxFailTime() {
        return 100;
    }

    public int getEnableHttps() {
        return 0;
    }

    public boolean isOpenBoe() {
        return false;
    }

    public String getPolicyParams() {
        return "";
    }

    public String getVideoConfig() {
        return "";
    }

    public float getPoster() {
        return 0f;
    }

    public int getEnableServerHost() {
        return 0;
    }

    public int getEnableUpHost() {
        return 0;
    }

    public int getEnableKeepAlive() {
        return 0;
    }

    public int getEnableExternDns() {
        return 0;
    }

    public int getAliveMaxFailTime() {
        return 6;
    }

    public int getEnablePostMethod() {
        return 1;
    }

    public int getTcpOpenTimeOutSec() {
        return 5000;
    }

    public int getEnableFileTryHttps() {
        return 0;
    }

    public int getEnableMutiTask() {
        return 0;
    }
}
