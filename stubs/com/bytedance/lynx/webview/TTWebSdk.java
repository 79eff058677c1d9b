/* Stand-in for the vendor web view SDK's entry point (not served by any registry). The SDK's own web kernel is not
   here, so the platform WebView stays in use: the host's threads, process name, ABI and app info are not needed. */
package com.bytedance.lynx.webview;

import android.content.Context;

import com.bytedance.lynx.webview.internal.a_2;

public class TTWebSdk {
    public enum TaskType { Normal, IO, Background, Single }

    public enum ScheduleTaskType { Download, DexCompile, PreInit }

    /** Runs the SDK's tasks on the host's threads. */
    public interface b {
        void a(Runnable task, TaskType type);

        void a(Runnable task, long delayMillis);

        void a(Runnable task, ScheduleTaskType type);
    }

    public static void setAppHandler(b handler) {
    }

    public static void setRunningProcessName(String name) {
    }

    public static void setHostAbi(String abi) {
    }

    public static void setAppInfoGetter(a_2 getter) {
    }

    /** No kernel to load: the platform WebView is used. */
    public static void initTTWebView(Context context) {
    }

    public static boolean isTTWebView() {
        return false;
    }
}
