/*
 * Receives a message and an optional throwable at each of five log levels, so callers can replace
 * where log output goes.
 */
package com.ss.android.common.util;

public interface LogDelegate {

    void verbose(String message, Throwable t);

    void debug(String message, Throwable t);

    void info(String message, Throwable t);

    void warn(String message, Throwable t);

    void error(String message, Throwable t);

}
