/*
 * Stand-in for the ad landing-page SDK's host-app description (not served by any registry): what
 * the SDK reports about the app at init.
 */
package com.ss.android.adlpwebview.jsb.info;

public class ContainerBridgeModule {
}
