/*
 * Receives an event name, a numeric code and exception text for reporting.
 */
package com.ss.android.ml;

public interface ReportCallback {

    /**
     * 异常上报
     */
    void report(String eventName, int code, String exceptionStr);
}
