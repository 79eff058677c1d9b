/*
 * Combines the map, log and web-view callback interfaces into one listener type.
 */
package com.ss.android.adlpwebview.b;

public interface AdLpEventListener extends MapEventListener, LogEventListener, WebViewEventListener {
}
