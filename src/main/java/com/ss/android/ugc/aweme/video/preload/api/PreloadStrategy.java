/*
 * Describes how preloading is configured and judged. Each strategy yields a list of TaskConfig
 * entries, by default one task with 100 percent, no offset, 5 retries and an 800 KB buffer.
 * meetsThreshold decides whether enough of a video has downloaded.
 */
package com.ss.android.ugc.aweme.video.preload.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 预下载策略接口
 * 定义预下载的基本策略
 */
public interface PreloadStrategy {
    int STATUS_DENIED = 0;
    int STATUS_ALLOWED = 1;
    int STATUS_UNKNOWN = -1;

    /**
     * 预加载任务配置类
     */
    class TaskConfig {
        private int percent; // 预加载百分比
        private int offset; // 预加载偏移量
        private int retries; // 重试次数
        private int bufferSize;

        private static final int BYTES_PER_KB = 1024;

        public TaskConfig() {
            // 默认配置
            this.percent = 100;
            this.offset = 0;
            this.retries = 5;
            // 800 * 1024 = 819,200 bytes.
            this.bufferSize = 800 * BYTES_PER_KB; // 默认800KB
        }

        // 带参数的构造函数
        public TaskConfig(int percent, int offset, int retries, int bufferSize) {
            this.percent = percent;
            this.offset = offset;
            this.retries = retries;
            this.bufferSize = bufferSize;
        }

        // Getters
        public int getPercent() {
            return percent;
        }

        public int getOffset() {
            return offset;
        }

        public int getRetries() {
            return retries;
        }

        public int getBufferSize() {
            return bufferSize;
        }
    }

    default List<TaskConfig> getPreloadTasks() {
        return createDefaultTasks();
    }

    /**
     * Returns a new mutable list on every call, so a caller can change it without touching another
     * caller's list.
     */
    static List<TaskConfig> createDefaultTasks() {
        List<TaskConfig> tasks = new ArrayList<>();
        tasks.add(new TaskConfig());
        return tasks;
    }

    /**
     * 计算当前下载进度是否满足预加载条件
     * 
     * @param contentLength 视频总大小
     * @param downloadBytes 当前已下载字节数
     * @param preloadBytes  预加载阈值百分比 (0-100)
     * @return 预加载状态：1 表示满足条件，0 表示不满足条件
     */
    default int meetsThreshold(long contentLength, long downloadBytes, int preloadBytes) {

        // Compares cross-multiplied long values instead of dividing. With contentLength 2,000,000
        // and preloadBytes 30, 600,000 downloaded bytes gives 60,000,000 on both sides, so it
        // returns STATUS_ALLOWED. A contentLength of 0 is allowed for any non-negative
        // downloadBytes.
        if (downloadBytes * 100L >= contentLength * preloadBytes) {
            return STATUS_ALLOWED;
        }
        return STATUS_DENIED;
    }
}
