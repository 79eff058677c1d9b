/*
 * Source-only annotation whose two constants mark a bridge call as synchronous or asynchronous.
 */
package com.bytedance.sdk.bytebridge.base.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BridgeFlag {
    int MODE_SYNC = 0;
    int MODE_ASYNC = 1;
}
