/*
 * Covers two network steps: fetching a site's preload data with user information, and downloading
 * a URL whose body stream is handed to a consumer.
 */
package com.ss.android.adpreload.request;

import com.ss.android.adpreload.data.model.PreloadResult;
import com.ss.android.adpreload.StreamConsumer;

import java.util.Map;

public interface PreloadRequester {

    /**
     * 拉取预加载数据
     */
    PreloadResult fetch(String siteId, Map<String, String> userInfo) throws Exception;

    /**
     * 预加载数据
     */
    void preload(String url, StreamConsumer consumer) throws Exception;
}
