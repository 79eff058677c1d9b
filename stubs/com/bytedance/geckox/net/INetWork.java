/* Stand-in for the Gecko offline-package SDK's network types (not served by any registry): the network client
   the SDK sends its requests through. */
package com.bytedance.geckox.net;

import android.util.Pair;

import com.bytedance.geckox.buffer.impl.DownloadBuffer;

import java.util.List;

public interface INetWork {
    NetResponse doGet(String url) throws Exception;

    NetResponse doPost(String url, List<Pair<String, String>> params) throws Exception;

    NetResponse doPost(String url, String jsonBody) throws Exception;

    void downloadFile(String url, long offset, DownloadBuffer buffer) throws Exception;
}
