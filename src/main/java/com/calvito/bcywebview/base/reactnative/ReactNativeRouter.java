package com.calvito.bcywebview.base.reactnative;

import android.content.Context;
import android.os.Bundle;

import com.calvito.bcywebview.base.reactnative.model.ReactShareInfo;
import com.calvito.bcywebview.base.web.UrlRouter;

/**
 * Opens the links a React Native page hands on, and names what a page may ask of the screen that hosts it.
 */
public class ReactNativeRouter {

    /** What a page may ask of its host screen. */
    public interface ReactPageActions {
        void closePage();

        void shareReactPage(ReactShareInfo shareInfo);
    }

    /** A web link opens the web screen with the given extras; any other link goes to the app's deep-link dispatch. */
    public static void openUrl(Context context, String url, Bundle extras) {
        if (!UrlRouter.openUrlWithBundle(context, url, extras)) {
            ReactNativeInitializer.openUrl(context, url);
        }
    }
}
