/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): the callback a sign-in platform
   reports to. Sign-in is not rebuilt here; nothing calls back. */
package com.bytedance.sdk.account.platform.core;

public interface PlatformCallback {
}
