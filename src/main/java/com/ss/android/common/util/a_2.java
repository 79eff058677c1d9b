package com.ss.android.common.util;

/**
 * Receives AppLog's own log lines: a is verbose, b debug, c info, d warn and e error; t is null
 * when there is no throwable.
 */
public interface a_2 {

    void a(String msg, Throwable t);

    void b(String msg, Throwable t);

    void c(String msg, Throwable t);

    void d(String msg, Throwable t);

    void e(String msg, Throwable t);

}
