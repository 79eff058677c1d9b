/*
 * A HostProvider that offers no keys, returning null rather than an empty list.
 */
package com.bytedance.news.preload.cache;

import java.util.List;

class EmptyKeyProvider implements HostProvider {

    @Override
    public List<String> getKeys() {
        return null;
    }
}
