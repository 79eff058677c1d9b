package com.bytedance.sdk.account.platform.api;

/**
 * The common type of the third-party sign-in platforms.
 */
public interface Platform {
}
