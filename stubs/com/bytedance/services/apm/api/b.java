/*
 * Stand-in for the vendor APM service's exception entry (not served by any registry; the name is
 * the vendor's shortened one): hands the exception and its message to the crash SDK's ensure
 * reporter, which keeps it in memory.
 */
package com.bytedance.services.apm.api;

import com.bytedance.crash.e_2;

public class b {
    public static void a(Throwable throwable, String message) {
        e_2.a(throwable, message);
    }
}
