/*
 * Source-retained annotation listing launch-type codes. QuotaInfoImpl.launchType accepts exactly
 * these five values and throws on any other.
 */
package com.ss.android.ugc.quota.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LaunchTypeConstants {
    int LAUNCH_TYPE_UNKNOWN = -999;
    int LAUNCH_TYPE_NONE = -1;
    int LAUNCH_TYPE_COLD = 0;
    int LAUNCH_TYPE_WARM = 1;
    int LAUNCH_TYPE_HOT = 2;
}
