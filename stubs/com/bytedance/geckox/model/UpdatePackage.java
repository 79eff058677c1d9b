/* Stand-in for the Gecko offline-package SDK's update package model (not served by any registry): which channel of
   which access key a server offered at which version. */
package com.bytedance.geckox.model;

public class UpdatePackage {
    private final String accessKey;
    private final String channel;
    private final long version;

    public UpdatePackage(String accessKey, String channel, long version) {
        this.accessKey = accessKey;
        this.channel = channel;
        this.version = version;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    /** Whether the package comes as a patch of the one installed: no server offers patches here. */
    public boolean getUpdateWithPatch() {
        return false;
    }
}
