/*
 * A host logging sink: the SDK writes tagged debug, info, warning and error lines, can switch
 * logging off, and flushes.
 */
package com.bytedance.awemeopen.servicesapi.log;

import com.bytedance.bdp.bdpbase.service.BdpService;

public interface AoLogService extends BdpService {
    void setEnabled(boolean enabled);

    void logD(String tag, String message);

    void logI(String tag, String message);

    void logW(String tag, String message);

    void logE(String tag, String message);

    void flush();
}
