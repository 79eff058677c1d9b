/*
 * Contract for one link of DownloadHandlerChain.
 */
package com.ss.android.downloadlib.addownload.handler;

import com.ss.android.downloadad.core.model.AdDownloadModel;

/**
 * 定义一个处理方法，用于处理不同类型的操作
 * 由DownloadHandlerChain中的handle方法发起
 * 每个子类将判断是否适合处理传递过来的model
 * 若不能处理该model则将返回false，以继续判断下一个子类是否能处理
 */
public interface DownloadInterceptor {

    /**
     * Returns true once it owns the event; false passes it on.
     */
    boolean tryHandle(AdDownloadModel model, int scene, DownloadCallback callback);
}
