package com.garnomex.lib.cmc.deeplink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Handle deep link with parameters
 */
public interface DeepLinkHandler2 {
    /**
     * Returning true stops dispatch; params holds path placeholders plus query parameters, the
     * latter winning on name clashes.
     */
    boolean handle(Context context, Uri uri, Map<String, String> params);
}
