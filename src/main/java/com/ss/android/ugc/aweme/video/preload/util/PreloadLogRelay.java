package com.ss.android.ugc.aweme.video.preload.util;

/**
 * 日志转发器：通过监听器回调输出日志。
 */
public class PreloadLogRelay {

    /** 日志监听器 */
    public interface LogListener {
        void onLog(String tag, String message);
    }

    private static LogListener listener;

    /**
     * 设置日志监听器。
     *
     * @param logListener 监听器实例，若为 null 则不输出日志
     */
    public static void setListener(LogListener logListener) {
        // Only one listener is kept; null silences output.
        listener = logListener;
    }

    /**
     * 将日志信息转发给监听器。
     *
     * @param tag 日志 Tag
     * @param message 日志内容
     */
    public static void dispatchLog(String tag, String message) {
        // Copied to a local so a concurrent setListener(null) between the check and the call
        // cannot cause a null dereference.
        LogListener current = listener;
        if (current != null) {
            current.onLog(tag, message);
        }
    }
}
