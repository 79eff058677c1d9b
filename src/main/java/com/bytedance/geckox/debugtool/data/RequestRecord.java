/*
 * Plain mutable holder for one request: access key, package id and version, target file path, URL
 * with ordered header pairs, network info, extra string pairs and a free-text remark. Fields are
 * public and may be null, and the constructor stores the given references as they are.
 */
package com.bytedance.geckox.debugtool.data;

import android.util.Pair;

import com.bytedance.geckox.net.NetInfo;

import java.util.List;
import java.util.Map;

public class RequestRecord {

    public String accessKey;

    public Long packageId;

    public Long version;

    public String filePath;

    public String url;

    public List<Pair<String, String>> headers;

    public NetInfo netInfo;

    public Map<String, String> extras;

    public String remark;

    /**
     * The argument order differs from the field order: netInfo comes fourth, before filePath and
     * url.
     */
    public RequestRecord(String accessKey, Long packageId, Long version, NetInfo netInfo, String filePath, String url, List<Pair<String, String>> headers, Map<String, String> extras, String remark) {
        this.accessKey = accessKey;
        this.packageId = packageId;
        this.version = version;
        this.netInfo = netInfo;
        this.filePath = filePath;
        this.url = url;
        this.headers = headers;
        this.extras = extras;
        this.remark = remark;
    }
}
