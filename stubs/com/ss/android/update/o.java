package com.ss.android.update;

/**
 * Stand-in for the vendor update SDK's update status listener (not served by any registry), under
 * the renamed name its callers use. a(int) gets the check's outcome: 1 an update, -2 none, -1 an
 * error.
 */
public interface o {
    void a(int status);

    void a(int value, int extra, boolean flag);

    void a(boolean flag);

    void a(int code, String message, boolean flag);

    void a(boolean isFirst, boolean autoAlert);
}
