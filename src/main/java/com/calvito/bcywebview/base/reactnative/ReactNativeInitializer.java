package com.calvito.bcywebview.base.reactnative;

import android.content.Context;
import android.net.Uri;

import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;

/**
 * Opens a React Native page link. No React Native engine runs in the app: the link goes through the app's deep-link
 * dispatch, the way the play list opens the same kind of link.
 */
public class ReactNativeInitializer {

    public static void openUrl(Context context, String url) {
        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(url), true);
    }
}
