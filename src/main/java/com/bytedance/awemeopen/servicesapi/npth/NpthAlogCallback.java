/*
 * Called to write pending log data out to a file.
 */
package com.bytedance.awemeopen.servicesapi.npth;

public interface NpthAlogCallback {
    void flushAlogDataToFile();
}
