/* Stand-in for the China Telecom sign-in SDK's trace logger interface (not served by any registry): where the SDK
   would send its trace lines. Sign-in is not rebuilt. */
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void info(String tag, String msg);

    void debug(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);
}
