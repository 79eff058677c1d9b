/*
 * Receives error reports and keyed events with string attribute maps.
 */
package com.ss.android.ml;

import java.util.HashMap;

public interface EventListener {
    void reportError(Throwable e, String key);

    void trackEvent(String key, HashMap<String, String> attributes);
}
