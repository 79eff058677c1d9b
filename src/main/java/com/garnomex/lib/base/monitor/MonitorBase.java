/*
 * Holds shared status codes and folds a status together with a source flag, keeping the sign, so
 * API, SDK and app codes fall in separate ranges.
 */
package com.garnomex.lib.base.monitor;

/**
 * monitor 基类
 */
public class MonitorBase {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_DATA_EMPTY = 2;
    public static final int STATUS_FAILED = -1;

    // 错误码计算的 flag，由于错误码有正负之分
    public static final int STATUS_FLAG_API = 0;
    public static final int STATUS_FLAG_SDK = 100000000;
    public static final int STATUS_FLAG_APP = 200000000;

    /**
     * Example: status -1 with the SDK flag gives -100000001, and status 2 gives 100000002.
     */
    public static int getStatusWithFlag(int status, @StatusFlag int flag) {
        if (status < 0) {
            return status - flag;
        }
        return status + flag;
    }

    public @interface StatusFlag {
    }

}
