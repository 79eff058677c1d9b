/*
 * Holds the settings GeckoManager reads when it builds its client: directories, app id, access
 * key, channel set, network client, two timeouts and a group name. Values are collected on the
 * nested Builder. build() fills in a 60-second default for each timeout left null, then copies
 * every builder field into the public fields of a new instance. The fields stay public and
 * writable, and the channel set is assigned by reference, so later changes to that set are seen by
 * GeckoManager.syncPackages.
 */
package com.bytedance.bytewebview.gecko;

import com.bytedance.ies.geckoclient.c.b;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GeckoConfig2 {
    public String rootDir;
    public String assetsDir;
    public String appId;
    /**
     * Each channel here is declared on the client's builder and then requested in one batch by
     * syncPackages; null means none.
     */
    public Set<String> channels;
    public String accessKey;
    public b networkClient;
    public Timeout downloadTimeout;
    public Timeout activateTimeout;
    public String groupName;

    /**
     * Package-private, so code outside this package gets instances only from Builder.build(),
     * which has already replaced null timeouts.
     */
    GeckoConfig2(Builder builder) {
        rootDir = builder.rootDir;
        assetsDir = builder.assetsDir;
        appId = builder.appId;
        channels = builder.channels;
        accessKey = builder.accessKey;
        networkClient = builder.networkClient;
        downloadTimeout = builder.downloadTimeout;
        activateTimeout = builder.activateTimeout;
        groupName = builder.groupName;
    }

    public static class Builder {
        private String rootDir;
        private String assetsDir;
        private String appId;
        private Set<String> channels;
        private String accessKey;
        private b networkClient;
        private Timeout downloadTimeout;
        private Timeout activateTimeout;
        private String groupName;

        public Builder withRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public Builder withAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withChannels(Set<String> channels) {
            this.channels = channels;
            return this;
        }

        public Builder withAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder withNetworkClient(b networkClient) {
            this.networkClient = networkClient;
            return this;
        }

        public Builder withDownloadTimeout(Timeout timeout) {
            this.downloadTimeout = timeout;
            return this;
        }

        public Builder withActivateTimeout(Timeout timeout) {
            this.activateTimeout = timeout;
            return this;
        }

        public Builder withGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        /**
         * Defaults apply only to null timeouts; a Timeout passed explicitly is kept as is, even
         * with a zero duration.
         */
        public GeckoConfig2 build() {
            if (downloadTimeout == null) {
                downloadTimeout = new Timeout(60L, TimeUnit.SECONDS);
            }
            if (activateTimeout == null) {
                activateTimeout = new Timeout(60L, TimeUnit.SECONDS);
            }
            return new GeckoConfig2(this);
        }
    }
}
