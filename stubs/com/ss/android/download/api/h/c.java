package com.ss.android.download.api.h;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: a download ad's deep link:
 * the link that opens the installed app, the web url and the web title.
 */
public class c {
    public final String a;
    public final String b;
    public final String c;

    public c(String openUrl, String webUrl, String webTitle) {
        a = openUrl;
        b = webUrl;
        c = webTitle;
    }
}
