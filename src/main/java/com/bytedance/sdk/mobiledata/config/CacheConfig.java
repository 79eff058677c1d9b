/*
 * Holds the tuning values for flow caching and server polling: intervals in seconds,
 * remaining-flow thresholds and three on/off flags. A CacheConfig is filled only through its
 * nested Builder. The Builder starts from the same defaults as the fields and lets callers
 * override values one at a time, or all at once from a server JSON object. build() then copies
 * every value into an instance that exposes getters only. Because withJson rewrites every key it
 * reads, the order of setter calls and withJson decides which value wins.
 */
package com.bytedance.sdk.mobiledata.config;

import org.json.JSONObject;

public class CacheConfig {
    /**
     * 适用于 cmcc 的剩余流量阈值
     */
    private int remainFlowThresholdCmcc = 10;
    /**
     * 服务端请求间隔，默认 15 分钟
     */
    private int serverRequestInterval = 15 * 60;
    /**
     * 剩余流量阈值，单位是 KB，默认值为 300 MB
     */
    private int remainFlowThreshold = 300 * 1024;
    /**
     * 获取本地剩余流量的周期  单位：秒
     */
    private int localQueryInterval = 2 * 60;
    /**
     * 从服务端更新流量包信息的周期  单位：秒
     */
    private int serverUpdateInterval = 2 * 60;
    /**
     * cmcc 请求间隔下限，单位：秒
     */
    private int cmccRequestIntervalLowThreshold = 10 * 60;
    /**
     * 最后一次请求的时间间隔，默认1小时
     */
    private int lastRequestInterval = 60 * 60;
    /**
     * 最大请求间隔，限制在 0 到一天之间
     */
    private int maxRequestInterval = 60 * 60 * 24;
    /**
     * 读取自 cmcc_enable
     */
    private boolean enabled;
    /**
     * 读取自 is_enable
     */
    private boolean showOrderTips;
    /**
     * 读取自 is_show_order_tips
     */
    private boolean cmccEnable;

    private CacheConfig() {

    }

    /**
     * Copies every builder value, so later changes to the builder do not affect an instance
     * already built; on this path the field initializers above are overwritten.
     */
    public CacheConfig(Builder builder) {
        this.remainFlowThresholdCmcc = builder.remainFlowThresholdCmcc;
        this.enabled = builder.enabled;
        this.showOrderTips = builder.showOrderTips;
        this.cmccEnable = builder.cmccEnable;
        this.serverRequestInterval = builder.serverRequestInterval;
        this.remainFlowThreshold = builder.remainFlowThreshold;
        this.localQueryInterval = builder.localQueryInterval;
        this.serverUpdateInterval = builder.serverUpdateInterval;
        this.cmccRequestIntervalLowThreshold = builder.cmccRequestIntervalLowThreshold;
        this.lastRequestInterval = builder.lastRequestInterval;
        this.maxRequestInterval = builder.maxRequestInterval;
    }

    public int getRemainFlowThresholdCmcc() {
        return remainFlowThresholdCmcc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowOrderTips() {
        return showOrderTips;
    }

    public boolean isCmccEnable() {
        return cmccEnable;
    }

    public int getServerRequestInterval() {
        return serverRequestInterval;
    }

    public int getRemainFlowThreshold() {
        return remainFlowThreshold;
    }

    public int getLocalQueryInterval() {
        return localQueryInterval;
    }

    public int getServerUpdateInterval() {
        return serverUpdateInterval;
    }

    public int getCmccRequestIntervalLowThreshold() {
        return cmccRequestIntervalLowThreshold;
    }

    public int getLastRequestInterval() {
        return lastRequestInterval;
    }

    public int getMaxRequestInterval() {
        return maxRequestInterval;
    }

    /**
     * Starts from the same defaults as CacheConfig, so build() without any setter yields 10, 900,
     * 307200, 120, 120, 600, 3600 and 86400 for the numbers and false for every flag.
     */
    public static class Builder {
        private int remainFlowThresholdCmcc = 10;
        private int serverRequestInterval = 15 * 60;
        private int remainFlowThreshold = 300 * 1024;
        private int localQueryInterval = 2 * 60;
        private int serverUpdateInterval = 2 * 60;
        private int cmccRequestIntervalLowThreshold = 10 * 60;
        private int lastRequestInterval = 60 * 60;
        private int maxRequestInterval = 60 * 60 * 24;
        private boolean enabled;
        private boolean showOrderTips;
        private boolean cmccEnable;

        public Builder setRemainFlowThresholdCmcc(int remainFlowThresholdCmcc) {
            this.remainFlowThresholdCmcc = remainFlowThresholdCmcc;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setShowOrderTips(boolean showOrderTips) {
            this.showOrderTips = showOrderTips;
            return this;
        }

        public Builder setCmccEnable(boolean cmccEnable) {
            this.cmccEnable = cmccEnable;
            return this;
        }

        /**
         * Stores the value unchecked; only the JSON path replaces a zero or negative interval with
         * the default.
         */
        public Builder setServerRequestInterval(int serverRequestInterval) {
            this.serverRequestInterval = serverRequestInterval;
            return this;
        }

        public Builder setRemainFlowThreshold(int remainFlowThreshold) {
            this.remainFlowThreshold = remainFlowThreshold;
            return this;
        }

        public Builder setLocalQueryInterval(int localQueryInterval) {
            this.localQueryInterval = localQueryInterval;
            return this;
        }

        public Builder setServerUpdateInterval(int serverUpdateInterval) {
            this.serverUpdateInterval = serverUpdateInterval;
            return this;
        }

        public Builder setCmccRequestIntervalLowThreshold(int cmccRequestIntervalLowThreshold) {
            this.cmccRequestIntervalLowThreshold = cmccRequestIntervalLowThreshold;
            return this;
        }

        public Builder setLastRequestInterval(int lastRequestInterval) {
            this.lastRequestInterval = lastRequestInterval;
            return this;
        }

        /**
         * Clamps into the range 0 to 86400 seconds (one day): 100000 becomes 86400, -5 becomes 0,
         * and 3600 is kept.
         */
        public Builder setMaxRequestInterval(int maxRequestInterval) {
            if (maxRequestInterval > 60 * 60 * 24) {
                maxRequestInterval = 60 * 60 * 24;
            }
            if (maxRequestInterval < 0) {
                maxRequestInterval = 0;
            }
            this.maxRequestInterval = maxRequestInterval;
            return this;
        }

        /**
         * A null object leaves the builder unchanged. Otherwise every key read below overwrites
         * what earlier setters stored, and a missing key falls back to its default rather than to
         * the earlier value. Explicit setters must therefore be called after withJson for their
         * values to win.
         */
        public Builder withJson(JSONObject json) {
            readJson(json);
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate instance holding the
         * builder's current values.
         */
        public CacheConfig build() {
            return new CacheConfig(this);
        }

        /**
         * Applies JSON values through the public setters, then checks the field just stored and
         * restores the default when that value is zero or negative. maxRequestInterval is not
         * among the keys read, so it keeps its current value.
         */
        private void readJson(JSONObject json) {
            if (json == null) {
                return;
            }
            // Each flag is true only when its key holds exactly 1; a missing key, 0, 2 or any
            // other value gives false.
            setShowOrderTips(json.optInt("is_enable", 0) == 1);
            setCmccEnable(json.optInt("is_show_order_tips", 0) == 1);
            setEnabled(json.optInt("cmcc_enable", 0) == 1);
            //服务器请求间隔，默认 15分钟
            setServerRequestInterval(json.optInt("server_request_interval", 15 * 60));
            // The check runs after the setter, on the field itself, so a server value of 0 or -30
            // ends up as 900 seconds.
            if (serverRequestInterval <= 0) {
                serverRequestInterval = 15 * 60;
            }
            //剩余流量阈值，单位是 KB，默认值为 300 MB
            setRemainFlowThreshold(json.optInt("remain_flow_thold", 300 * 1024));
            //获取本地剩余流量的周期  单位(秒)
            setLocalQueryInterval(json.optInt("local_query_interval", 2 * 60));
            if (localQueryInterval <= 0) {
                localQueryInterval = 2 * 60;
            }
            //从服务端更新流量包信息的周期 单位(秒)
            setServerUpdateInterval(json.optInt("server_update_interval", 2 * 60));
            if (serverUpdateInterval <= 0) {
                serverUpdateInterval = 2 * 60;
            }
            //最后一次请求的时间间隔  单位(秒)
            setLastRequestInterval(json.optInt("last_request_interval", 60 * 60));
            if (lastRequestInterval <= 0) {
                lastRequestInterval = 60 * 60;
            }
            //cmcc 请求间隔下限 单位：秒
            setCmccRequestIntervalLowThreshold(json.optInt("cmcc_request_interval_low_threshold", 10 * 60));
            if (cmccRequestIntervalLowThreshold <= 0) {
                cmccRequestIntervalLowThreshold = 10 * 60;
            }
            //cmcc 剩余流量阈值
            setRemainFlowThresholdCmcc(json.optInt("remain_flow_threshold_cmcc", 10));
            // The same rule applies to this count-based threshold: 0 or a negative value becomes
            // 10.
            if (remainFlowThresholdCmcc <= 0) {
                remainFlowThresholdCmcc = 10;
            }
        }
    }
}
