/*
 * Names of the monitor events that network transfers and session launches are reported under, as
 * compile-time string constants.
 */
package com.bytedance.awemeopen.infra.base.net;

public interface NetMonitorTypes {
    String NET_MONITOR = "mp_net_monitor";
    String UPLOAD_MONITOR = "mp_upload_monitor";
    String DOWNLOAD_MONITOR = "mp_download_monitor";
    String HTTP_AUTO_UPGRADE_MONITOR = "mp_http_auto_upgrade_monitor";
    String HTTP_INTERCEPT_MONITOR = "mp_http_intercept_monitor";
    String SESSION_LAUNCH = "sdk_session_launch";
}
