package com.bytedance.ug.sdk.deeplink.a;

/**
 * Stand-in for the UG deep-link SDK's clipboard module key (obfuscated name, not served by any
 * registry): the type under which the host registers the clipboard module.
 */
public interface a_2 {
}
