package com.bytedance.sdk.mobiledata.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the SDK stores it per user (yyyyMMdd).
 */
public class DateUtils2 {

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
