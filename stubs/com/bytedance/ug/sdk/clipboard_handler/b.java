package com.bytedance.ug.sdk.clipboard_handler;

import com.bytedance.ug.sdk.deeplink.a.a_2;

/**
 * Stand-in for the UG deep-link SDK's clipboard module (obfuscated name, not served by any
 * registry). It is registered by the host; this stand-in reads no clipboard.
 */
public class b implements a_2 {
}
