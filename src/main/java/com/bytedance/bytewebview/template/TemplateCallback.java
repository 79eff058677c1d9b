/*
 * Held by a PreloadTask; told whether its template preload succeeded or failed.
 */
package com.bytedance.bytewebview.template;

public interface TemplateCallback {

    void onPreloadSuccess();

    void onPreloadFail();
}
