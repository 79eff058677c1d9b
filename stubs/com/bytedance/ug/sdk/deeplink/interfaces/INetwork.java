package com.bytedance.ug.sdk.deeplink.interfaces;

/**
 * Stand-in for the UG deep-link SDK's network service (not served by any registry). The host
 * passes the SDK's own default; this stand-in sends no request, so it has no members.
 */
public interface INetwork {
    INetwork DEFAULT = new INetwork() {
    };
}
