/*
 * Holds the disk-cleaning configuration parsed from a JSON string, the last measured cache sizes,
 * and the stored time of the last scan. applyConfig must be called first: it resets everything and
 * keeps the JSON only when the switch is on and it parses. The getters then derive the auto-clean
 * flags, the check interval in minutes and the warning threshold in bytes, each falling back to a
 * disabled value when no config is held. The last check time lives in the KV store rather than in
 * this object, so applyConfig does not clear it.
 */
package com.garnomex.lib.base.storage.config;

import com.garnomex.lib.base.kv.KV;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class CleanConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String KEY_DISK_CHECK_MINIMUM_INTERVAL = "disk_check_minimum_interval";
    public static final String KEY_DISK_USED_WARN_THRESHOLD = "disk_used_warn_threshold";
    public static final String KEY_INTERNAL_CACHE_AUTO_CLEAN = "internal_cache_auto_clean";
    public static final String KEY_EXTERNAL_CACHE_AUTO_CLEAN = "external_cache_auto_clean";
    private static final long DEFAULT_CHECK_INTERVAL_MINUTES = 1440;//1天检测
    private static final long MIN_CHECK_INTERVAL_MINUTES = 10;//10分钟
    private static final String LOG_TAG = "bcy_performance";
    public static final String KEY_DISK_SCHEDULER_CONFIG = "disk_scheduler_config";
    public static final String KEY_LAST_CHECK_TIME = "last_check_time";
    /**
     * Null when the switch is off or the string is not valid JSON; the flag, interval and
     * threshold getters test for that before reading keys.
     */
    private JSONObject config;

    /**
     * 应用配置到磁盘清理
     *
     * @param switcher     是否开启磁盘清理
     * @param configString 配置
     */
    public void applyConfig(boolean switcher, String configString) {
        if (PatchProxy.proxy(new Object[]{new Byte(switcher ? (byte) 1 : (byte) 0), configString}, this,
                changeQuickRedirect, false, 22806).isSupported) {
            return;
        }

        // Reset runs before parsing so a failed or switched-off update drops the previous config
        // instead of keeping it.
        reset();

        Logger.i(LOG_TAG, "bcy_manage_disk_switch:" + (switcher ? "true" : "false"));
        Logger.i(LOG_TAG, "bcy_manage_disk:" + configString);

        // Any parse failure, including a null string, is swallowed and leaves config null.
        try {
            if (switcher) {
                config = new JSONObject(configString);
            }
        } catch (Throwable ignore) {
        }
    }

    // 磁盘清理配置相关实体
    public long internalCacheSize;
    /**
     * Bytes as measured by StorageCleaner; -1 until a scan records a positive size.
     */
    public long externalCacheSize;

    /**
     * 重置，清理缓存配置实体
     */
    public void reset() {
        // -1 in both sizes marks them as not yet measured for this config.
        this.config = null;
        internalCacheSize = -1;
        externalCacheSize = -1;
    }

    /**
     * 返回是否自动清理内部目录 默认不自动清理
     */
    public boolean isInternalAutoCleanEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22803);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (config == null) {
            return false;
        }

        // A missing or non-boolean value reads as false, so cleaning stays off unless the key is
        // set.
        return config.optBoolean(KEY_INTERNAL_CACHE_AUTO_CLEAN);
    }

    /**
     * 是否自动清理外部目录，默认不自动清理
     */
    public boolean isExternalAutoCleanEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22804);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (config == null) {
            return false;
        }

        return config.optBoolean(KEY_EXTERNAL_CACHE_AUTO_CLEAN);
    }

    /**
     * 获取配置
     */
    public JSONObject getConfig() {
        return config;
    }

    /**
     * 获取检测周期（单位是分钟）
     */
    public long getCheckIntervalMinutes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22805);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (config == null) {
            return -1;
        }

        // Example: a missing key, 0 or a negative value gives 1440 (one day); 5 is raised to 10;
        // 30 stays 30. The -1 above therefore only means no config.
        long minutes = config.optLong(KEY_DISK_CHECK_MINIMUM_INTERVAL);
        if (minutes > 0) {
            if (minutes < MIN_CHECK_INTERVAL_MINUTES) {
                minutes = MIN_CHECK_INTERVAL_MINUTES;
            }
        } else {
            minutes = DEFAULT_CHECK_INTERVAL_MINUTES;
        }
        return minutes;
    }

    /**
     * 获取最后一次检测时间
     */
    public long getLastCheckTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22801);
        if (result.isSupported) {
            return (Long) result.result;
        }
        KV kv = KV.withID(KEY_DISK_SCHEDULER_CONFIG);
        return kv.getLong(KEY_LAST_CHECK_TIME);
    }

    /**
     * 更新最后一次检测时间
     */
    public void updateLastCheckTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22802).isSupported) {
            return;
        }
        KV kv = KV.withID(KEY_DISK_SCHEDULER_CONFIG);
        // Wall-clock milliseconds, compared against System.currentTimeMillis in isCleanDue.
        kv.put(KEY_LAST_CHECK_TIME, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * 获取警告阈值
     */
    public long getWarnThresholdBytes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22800);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (config == null) {
            return -1;
        }

        // The configured value is in megabytes: 500 gives 524,288,000 bytes. A missing or
        // non-positive value returns 0, which, like -1 for no config, makes isOverThreshold skip
        // the scan.
        long threshold = config.optLong(KEY_DISK_USED_WARN_THRESHOLD);
        if (threshold > 0) {
            return threshold * 1024 * 1024;
        }
        return 0;
    }
}
