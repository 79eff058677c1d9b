package com.ss.android.adpreload.request;

import java.util.Map;

/**
 * Gives the headers that preloaded responses are served with.
 */
public interface HeaderProvider {
    Map<String, String> getHeaders();
}
