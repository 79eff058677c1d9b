/*
 * Read-only contract for a data result, with Kind holding three integer constants numbered 1 to 3.
 */
package com.bytedance.sdk.mobiledata.config;

public interface MobileDataInfo {
    int getCode();

    String getMessage();

    int getDelay();

    String getLabel();

    boolean isEnabled();

    String getRegion();

    String getPayload();

    interface Kind {
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
    }
}
