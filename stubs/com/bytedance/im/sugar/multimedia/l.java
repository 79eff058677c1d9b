package com.bytedance.im.sugar.multimedia;

import java.util.Map;

/**
 * Stand-in for the IM media kit's upload progress and result under the renamed name its callers use
 * (not served by any registry): the message's uuid (k()), the attachment's index (l()), the
 * progress (j()), and once uploaded its uri (g()), video id (h()), cover uri (i()), remote url
 * (n()), cipher url, key and algorithm (d(), e(), f()) and extra values (o()).
 */
public class l {
    private final String uuid;
    private final int index;
    private final int progress;
    private final String uri;
    private final String remoteUrl;
    private final Map<String, String> ext;

    l(String uuid, int index, int progress, String uri, String remoteUrl, Map<String, String> ext) {
        this.uuid = uuid;
        this.index = index;
        this.progress = progress;
        this.uri = uri;
        this.remoteUrl = remoteUrl;
        this.ext = ext;
    }

    public String k() {
        return uuid;
    }

    public int l() {
        return index;
    }

    public int j() {
        return progress;
    }

    public String g() {
        return uri;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public String n() {
        return remoteUrl;
    }

    public String d() {
        return null;
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public Map<String, String> o() {
        return ext;
    }
}
