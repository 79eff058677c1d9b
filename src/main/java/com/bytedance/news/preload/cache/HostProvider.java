package com.bytedance.news.preload.cache;

import java.util.List;

/**
 * Supplies the hosts whose responses the preload cache keeps.
 */
public interface HostProvider {
    List<String> getKeys();
}
