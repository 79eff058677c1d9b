/*
 * Stand-in for the vendor crash SDK's user-data hook (not served by any registry): asked for
 * extra key/values when a crash of the registered kind is recorded.
 */
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
