// Stand-in for the CJPay payment SDK's host config (not served by any registry; a payment SDK): the host sets
// nothing, so the device's language, no extra headers or cookie domain, and the default domain type.
package com.android.ttcjpaysdk.ttcjpayapi;

import java.util.Locale;
import java.util.Map;

public class TTCJPayApiConfig {

    private static final TTCJPayApiConfig INSTANCE = new TTCJPayApiConfig();

    public static TTCJPayApiConfig getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getCookieDomain() {
        return null;
    }

    public int getDomainType() {
        return 1;
    }
}
