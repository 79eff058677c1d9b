/*
 * Stand-in for the vendor crash SDK's log-flush hook (not served by any registry; the name is
 * the vendor's shortened one): asked to write buffered logs to their files before a crash is
 * recorded.
 */
package com.bytedance.crash.a;

public interface d {
    void flushAlogDataToFile();
}
