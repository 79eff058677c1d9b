// Stand-in for the vendor React Native wrapper's view module (com.bytedance.react, a renderer; not served): no engine runs.
package com.bytedance.react.wrapper;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.react.api.BundleLoadErrorCallback;

/**
 * The module of one React Native page link. Without the engine no bundle is loaded or rendered: its view is an
 * empty frame, the lifecycle calls have nothing to forward to, and a back press is never consumed.
 */
public class ReactSchemeReactViewModule {
    private final View view;

    public ReactSchemeReactViewModule(Activity activity) {
        this.view = new FrameLayout(activity);
    }

    /** No bundle loads, so no load error ever reaches the callback. */
    public void setNativeModuleCallExceptionHandler(BundleLoadErrorCallback callback) {
    }

    public View getView() {
        return view;
    }

    public void onCreateRNView() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
