/*
 * Transport contract that CertSdk loads by reflection. It offers POST with a raw string body or a
 * string map, POST of named files given as string and byte-array pairs, and GET, each returning a
 * string and free to throw, plus two methods that map a throwable to integer codes.
 */
package com.ss.android.cert.manager.adapter;

import android.util.Pair;

import java.util.Map;

public interface NetworkAdapter {
    public String executePost(String url, Map<String, String> headers, String data, Map<String, Object> serializeBody) throws Exception;

    public String executePost(String url, Map<String, String> headers, Map<String, String> body, Map<String, Object> serializeBody) throws Exception;

    public String executePostFile(String url, Map<String, String> headers, Map<String, Pair<String, byte[]>> fileMap) throws Exception;

    public String executeGet(String url, Map<String, String> headers, Map<String, String> body, Map<String, Object> serializeBody) throws Exception;

    public int checkResponseException(Throwable throwable);

    public int getExceptionStatusCode(Throwable throwable);
}
