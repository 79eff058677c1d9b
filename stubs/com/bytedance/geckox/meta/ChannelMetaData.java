// Stand-in for the Gecko SDK's cloud-control metadata of one channel (not served by any registry).
package com.bytedance.geckox.meta;

public class ChannelMetaData {

    public final boolean allowUpdate;

    public ChannelMetaData(boolean allowUpdate) {
        this.allowUpdate = allowUpdate;
    }
}
