package com.ss.android.download.api.h;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the state of one download
 * task as its listener receives it: id (a), url (b), total and current bytes (c, d), file name
 * (e), status (f) and whether it can be opened (g).
 */
public class f {
    public long a;
    public String b;
    public long c;
    public long d;
    public String e;
    public int f;
    public boolean g;
}
