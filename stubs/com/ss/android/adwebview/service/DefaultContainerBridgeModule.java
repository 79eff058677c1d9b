/*
 * Stand-in for the ad web view SDK's default the host app's services (not served by any registry): used while the
 * host sets none; it has nothing to do.
 */
package com.ss.android.adwebview.service;

public class DefaultContainerBridgeModule implements ContainerBridgeModule {
}
