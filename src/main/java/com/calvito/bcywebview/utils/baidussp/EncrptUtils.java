package com.calvito.bcywebview.utils.baidussp;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the device token that ad requests carry in their "u" parameter.
 */
public class EncrptUtils {

    public static String encrypt(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
