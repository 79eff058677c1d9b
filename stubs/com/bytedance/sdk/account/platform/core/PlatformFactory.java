/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): a maker of one sign-in platform. */
package com.bytedance.sdk.account.platform.core;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.Platform;

public interface PlatformFactory<T extends Platform> {
    Platform createPlatform(Context context);
}
