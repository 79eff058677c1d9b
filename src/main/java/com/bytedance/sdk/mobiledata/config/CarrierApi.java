package com.bytedance.sdk.mobiledata.config;

/**
 * The host's carrier service, handed to the SDK through MobileDataClient.
 */
public interface CarrierApi {
}
