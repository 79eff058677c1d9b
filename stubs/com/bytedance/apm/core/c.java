/*
 * Stand-in for the vendor APM's per-report value provider (not served by any registry; the names
 * are the vendor's shortened ones): extra header values, a session id and the user id.
 */
package com.bytedance.apm.core;

import java.util.Map;

public interface c {
    Map<String, String> a();

    String b();

    long c();
}
