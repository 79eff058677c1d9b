/*
 * Fetches JSON from a URL and uploads a file together with JSON metadata.
 */
package com.ss.android.download.api.callback;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;

import org.json.JSONObject;

public interface UploadService {
    JSONObject fetchJson(String url);

    /**
     * Upload failures surface as a checked BaseException rather than a return value.
     */
    void upload(String url, String method, File file, JSONObject jsonObject) throws BaseException;
}
