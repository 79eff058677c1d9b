// Stand-in for the vendor React Native wrapper's bundle-load error callback (com.bytedance.react, a renderer; not served).
package com.bytedance.react.api;

/** Told when a page's bundle fails to load, with the fallback link the page may open instead. */
public interface BundleLoadErrorCallback {
    void onError(Exception e, String fallbackUrl);
}
