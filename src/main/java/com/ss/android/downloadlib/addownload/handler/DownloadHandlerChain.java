/*
 * Passes an APK download event through an ordered list of interceptors until one claims it, and
 * otherwise hands the model back through the callback. One lazily built shared instance holds the
 * list, and the list's order decides which interceptor is asked first. Before any interceptor
 * runs, handle looks up the DownloadInfo by the model's download id and checks its MIME type. A
 * per-model setting then decides whether every interceptor is consulted or only
 * InstallInterceptor.
 */
package com.ss.android.downloadlib.addownload.handler;

import com.ss.android.downloadad.core.model.AdDownloadModel;
import com.ss.android.downloadlib.DownloadManagerHolder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义一个处理链
 * 调用此类的handle方法后，将遍历实现了{@link DownloadInterceptor}抽象的子类
 * 以判断是否能处理当前下载事件，如果能处理则不会将此次下载事件再传递给
 * 下一子类，否则将继续传递
 * 未开启pause_optimise_switch时只交给{@link InstallInterceptor}处理
 * 若未找到可处理该下载事件的子类，则执行#{@link DownloadCallback#onResult(AdDownloadModel)}
 */
public class DownloadHandlerChain {
    /**
     * volatile so other threads see a fully built chain in the double-checked lock below.
     */
    private static volatile DownloadHandlerChain instance;
    private List<DownloadInterceptor> handlers;

    public static DownloadHandlerChain getInstance() {
        if (instance == null) {
            synchronized (DownloadHandlerChain.class) {
                if (instance == null) {
                    instance = new DownloadHandlerChain();
                }
            }
        }
        return instance;
    }

    /**
     * Insertion order is consulting order, so moving an entry changes which handler claims an
     * event first.
     */
    private DownloadHandlerChain() {
        handlers = new ArrayList<>();
        handlers.add(new PreInstallHandler());
        handlers.add(new InstallInterceptor());
        handlers.add(new ExternalInstallHandler());
        handlers.add(new OpenAppHandler());
    }


    public void handle(AdDownloadModel model, int scene, DownloadCallback callback) {
        // A null model still reaches the callback, as onResult(null).
        if (handlers == null || handlers.size() == 0 || model == null) {
            callback.onResult(model);
            return;
        }
        DownloadInfo info = DownloadManagerHolder.getInstance(null).getDownloadInfo(model.getDownloadId());
        // Only downloads whose MIME type is the Android package archive type go through
        // interceptors; a missing DownloadInfo or any other type goes straight back to the caller.
        if (info == null || !"application/vnd.android.package-archive".equals(info.getMimeType())) {
            callback.onResult(model);
            return;
        }

        boolean pauseOptimise = com.ss.android.socialbase.downloader.setting.DownloadSetting.obtain(model.getDownloadSettings()).optInt("pause_optimise_switch", 0) == 1;

        for (DownloadInterceptor interceptor : handlers) {
            // With pause_optimise_switch at 0 or absent, every entry except InstallInterceptor is
            // skipped. With it at 1, each is tried in list order, and the first that returns true
            // ends handling without calling the callback here.
            if (pauseOptimise || interceptor instanceof InstallInterceptor) {
                boolean isIntercepted = interceptor.tryHandle(model, scene, callback);
                if (isIntercepted) {
                    return;
                }
            }
        }
        //处理完所有子类，并没有在处理中终止的情况，那么应该将该model
        //交给调用方继续处理
        callback.onResult(model);
    }
}
