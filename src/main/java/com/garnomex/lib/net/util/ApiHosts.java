/*
 * Holds the fixed host names and base URLs the networking code builds on. API_HOST is derived from
 * DOMAIN by concatenation, and each base URL is derived from API_HOST, so changing DOMAIN moves
 * all of them together.
 */
package com.garnomex.lib.net.util;

public class ApiHosts {

    public static final String API_PATH = "api";
    public static final String DOMAIN = "appsite.example";
    public static final String API_HOST = "gateway." + DOMAIN;
    public static final String API_BASE_URL = "https://" + API_HOST;
    public static final String API_BASE_URL_SLASH = API_BASE_URL + "/";
    /**
     * Each path URL appends its segment and a trailing slash to API_BASE_URL_SLASH, so relative
     * paths can be appended directly.
     */
    public static final String API_V1_URL = API_BASE_URL_SLASH + API_PATH + "/";
    public static final String API_V2_URL = API_BASE_URL_SLASH + "apiv2" + "/";
    public static final String APP_URL = API_BASE_URL_SLASH + "app" + "/";

    public static final String CHANNEL_HOST = "pipe.example";
    public static final String IB_HOST = "relay-one.example";
    public static final String SECURITY_HOST = "guard.example";
    public static final String ISUB_HOST = "relay-two.example";
    public static final String LOG_HOST = "metrics.example";
    public static final String MON_HOST = "health.example";
    public static final String PSTAT_HOST = "static-files.example";


}
