/*
 * Interceptor that passes the model, its freshly looked-up DownloadInfo and the scene to
 * DownloadActionHelper.interceptInstall, and returns that decision to the chain.
 */
package com.ss.android.downloadlib.addownload.handler;

import com.ss.android.downloadad.core.model.AdDownloadModel;
import com.ss.android.downloadlib.addownload.DownloadActionHelper;
import com.ss.android.downloadlib.DownloadManagerHolder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 判断一个下载事件是否应由此类处理
 * model为空时将返回false，继续交给#{@link DownloadHandlerChain}的下一个子类处理
 * 否则连同下载信息交给{@link DownloadActionHelper}判断处理
 */
public class InstallInterceptor implements DownloadInterceptor {
    @Override
    public boolean tryHandle(AdDownloadModel model, int scene, DownloadCallback callback) {
        if (model == null) return false;
        // The chain does not pass its DownloadInfo down, so it is fetched again by download id.
        DownloadInfo info = DownloadManagerHolder.getInstance(null).getDownloadInfo(model.getDownloadId());
        return DownloadActionHelper.interceptInstall(model, info, scene, callback);
    }
}
