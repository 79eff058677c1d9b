package com.ss.android.download.api.e;

import org.json.JSONObject;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the event config of an ad
 * download: the event tag, the click/pause/continue/install/storage-deny labels and the extras
 * the SDK logs with them.
 */
public interface b {
    String p();

    String j();

    String e();

    String c();

    void c(String tag);

    String g();

    String m();

    String q();

    String o();

    String f();

    boolean h();

    boolean k();

    int d();

    void a(int status);

    JSONObject i();

    JSONObject n();

    Object l();
}
