/*
 * Source-retained annotation holding the int flags DISABLED as 0 and ENABLED as 1.
 */
package com.ss.android.ugc.quota.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EnabledConstants {

    int DISABLED = 0;
    int ENABLED = 1;
}
