/*
 * Stand-in for the ad web view SDK's port for the host app's services (not served by any registry): the host may set
 * one on AdServiceLocator; nothing in the app calls a member of it.
 */
package com.ss.android.adwebview.service;

public interface ContainerBridgeModule {
}
