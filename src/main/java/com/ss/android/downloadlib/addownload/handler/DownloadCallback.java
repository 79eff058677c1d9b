/*
 * Callback through which the download handler chain hands back a model when no handler takes the
 * event.
 */
package com.ss.android.downloadlib.addownload.handler;

import com.ss.android.downloadad.core.model.AdDownloadModel;

/**
 * 定义一个处理完成后执行回调的抽象方法
 * 用于在处理链中每个处理分支后用于传递数据对象或继续执行的指令
 */
public interface DownloadCallback {

    void onResult(AdDownloadModel model);
}
