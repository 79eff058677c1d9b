/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): the base type of a sign-in
   platform's result. */
package com.bytedance.sdk.account.platform.core;

public interface ContainerBridgeModule {
}
