// Stand-in for the JS bridge SDK's privilege annotation (not served by any registry): marks a method's privilege name.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BridgePrivilege {
}
