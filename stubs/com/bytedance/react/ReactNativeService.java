// Stand-in for the vendor React Native wrapper's entry (com.bytedance.react, a renderer; not served).
package com.bytedance.react;

import android.app.Activity;

import com.bytedance.react.wrapper.ReactSchemeReactViewModule;

/** Makes the view module of a React Native page link. */
public class ReactNativeService {

    public static ReactSchemeReactViewModule createReactViewModule(Activity activity, String schemaUrl) {
        return new ReactSchemeReactViewModule(activity);
    }
}
