/*
 * Keeps one store per long pool key, and in each store one ChannelInfo per channel name. Both
 * lookups create the entry on first request and hand back the same object afterwards, under a lock
 * on the map involved, so concurrent callers share one instance.
 */
package com.bytedance.geckox.debugtool.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugInfoStore {
    /**
     * Nothing here removes entries, so a store created for a pool key stays for the life of the
     * process.
     */
    private static final Map<Long,DebugInfoStore> instances = new HashMap<>();

    private final Map<String, ChannelInfo> channelInfos = new HashMap<>();

    public static DebugInfoStore getInstance(long poolKey) {
        synchronized (instances) {
            DebugInfoStore instance = instances.get(poolKey);
            if (instance == null) {
                instance = new DebugInfoStore();
                instances.put(poolKey, instance);
            }
            return instance;
        }
    }

    public ChannelInfo getChannelInfo(String channel) {
        synchronized (channelInfos) {
            ChannelInfo channelInfo = channelInfos.get(channel);
            if (channelInfo == null) {
                channelInfo = new ChannelInfo();
                channelInfos.put(channel, channelInfo);
            }
            return channelInfo;
        }
    }

    public List<ChannelInfo> getChannelInfos() {
        synchronized (channelInfos) {
            // The values are copied into a new list so callers can iterate without holding the
            // lock; the ChannelInfo objects in it are still the shared ones.
            return new ArrayList<>(channelInfos.values());
        }
    }
}
