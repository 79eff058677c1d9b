package com.ss.android.adwebview;

import java.util.ArrayList;
import java.util.List;

/**
 * The links a landing page went through, from its first URL on.
 */
final class AdLinkListener {
    private final List<String> links = new ArrayList<>();

    void init(String url, int type) {
        clear();
        onLinkVisited(url, type);
    }

    void onLinkVisited(String url, int type) {
        links.add(url);
    }

    void clear() {
        links.clear();
    }
}
