package com.ss.android.bytedcert.c;

public interface DEFAULT {

    /**
     * Shared fallback instance: always supported, with recording always off.
     */
    DEFAULT INSTANCE = new DefaultDetector();

    /**
     * 是否支持该算法
     *
     * @return 是否可支持该算法
     */
    boolean isSupported();

    /**
     * 是否开启录制视频
     *
     * @return 是否开始录制视频
     */
    boolean isRecordingEnabled();
}
