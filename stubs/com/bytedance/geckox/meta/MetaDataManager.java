// Stand-in for the Gecko SDK's cloud-control metadata store (not served by any registry): metadata per access key
// and channel comes from the Gecko server, which is not here, so it holds none.
package com.bytedance.geckox.meta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataManager {

    public static final Map<String, Map<String, ChannelMetaData>> metaDataMap = new ConcurrentHashMap<>();

    public static Map<String, ChannelMetaData> getChannelMetaData(String accessKey) {
        return metaDataMap.get(accessKey);
    }
}
