/*
 * What the embedding app supplies: its Application, version code, channel and a request executor.
 */
package com.bytedance.morpheus;

import android.app.Application;

public interface MorpheusHost {

    Application getApplication();

    int getVersionCode();

    String getChannel();

    String execute(int method, String url, byte[] body, String contentType) throws Exception;

}
