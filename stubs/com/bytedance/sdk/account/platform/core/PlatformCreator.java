/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): a platform that registers
   itself with the SDK. */
package com.bytedance.sdk.account.platform.core;

import android.content.Context;

public interface PlatformCreator {
    void registerPlatform(Context context);
}
