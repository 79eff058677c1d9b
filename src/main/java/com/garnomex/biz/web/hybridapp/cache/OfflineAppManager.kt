/*
 * Keeps one shared HybridAppState per app key, and downloads, unzips and records offline app
 * packages so a web container can serve them from local files. acquireApp checks the persisted
 * install directory, starts a download when an app is not installed or has failed, and registers
 * the caller's listener. The download listener reports progress and hands the finished zip to
 * installApp, which unzips it on an IO thread and reports back on the main thread. Each state
 * change after acquireApp goes through notifyListeners to the listeners of that key. init must run
 * first because the store and context are lateinit.
 */
package com.garnomex.biz.web.hybridapp.cache

import android.app.Application
import android.content.Context
import com.garnomex.biz.web.callback.ResourceInterceptor
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.FileUtils
import com.bytedance.common.utility.DigestUtils
import com.bytedance.common.utility.Logger
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

/**
 * 离线应用 manager
 *
 * 状态值：0 未安装，1 下载中，2 安装中，3 已安装，4 失败
 */
object OfflineAppManager {
    private const val TAG = "OfflineAppManager"
    private const val CACHE_DIR_NAME = "bcy_hybrid_app_cache"
    private const val OFFLINE_RES_DIR_NAME = "bcy_hybrid_app_offline_res"
    private const val STORE_VERSION = 1
    /**
     * In-memory states by app key. The same object is changed by the download and install
     * callbacks, so callers holding it see later changes.
     */
    private val offlineApps: MutableMap<String, HybridAppState> = mutableMapOf()
    /**
     * Listeners registered through acquireApp, grouped by app key. notifyListeners only reaches
     * listeners stored here.
     */
    private val appListeners: MutableMap<String, com.bytedance.common.utility.collection.d<OfflineAppListener>> =
        mutableMapOf()
    /**
     * Persists install directories and last-access timestamps per app key. The same store is
     * passed to OfflineAppCleaner in init.
     */
    private lateinit var offlineAppStore: AppKeyStore

    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Application, kv: KV) {
        appContext = context
        offlineAppStore = AppKeyStore(kv)
        OfflineAppCleaner.init(offlineAppStore)
        OfflineAppCleaner.scheduleCleanup()
    }

    /**
     * 获取离线应用状态
     */
    @JvmStatic
    fun acquireApp(
        hybridApp: HybridApp,
        listener: OfflineAppListener? = null
    ): HybridAppState {
        val appKey = hybridApp.appKey()
        val appOfflineUrl = hybridApp.offlineUrl

        // Without a key or a download URL the app cannot be cached. A throwaway failed state (4)
        // is returned and the listener is told once, but nothing is stored, registered or
        // timestamped.
        if (appKey.isEmpty() || appOfflineUrl.isNullOrEmpty()) {
            return HybridAppState(appKey, hybridApp).apply {
                state = 4
                listener?.onAppStateChanged(this)
            }
        }

        // Repeated calls for the same key reuse one state object, so a download that is running
        // (1) or an unzip (2) is not started a second time.
        val state = offlineApps.getOrPut(appKey) {
            HybridAppState(appKey, hybridApp)
        }
        val listeners = appListeners.getOrPut(appKey) {
            com.bytedance.common.utility.collection.d()
        }
        if (listener != null && !listeners.c(listener)) {
            listeners.a(listener)
        }

        // Reconciles the state with disk before deciding whether to download. For example, a fresh
        // process starts at 0 and becomes 3 if the stored directory still exists.
        updateLocalState(state)

        // 未安装或失败时重新下载
        if (state.state == 0 || state.state == 4) {
            // Progress is reset so listeners do not see a value left over from an earlier failed
            // attempt.
            state.state = 1
            state.progress = 0
            downloadApp(state)
        }

        listener?.onAppStateChanged(state)
        // The access timestamp is written on every acquire that passes the key and URL check,
        // including ones that start a download.
        offlineAppStore.putTimestamp(state.appKey, System.currentTimeMillis())

        return state
    }

    /**
     * 从本地状态中解析出资源拦截器提供资源
     * 只有离线应用已安装，才返回对应的 [ResourceInterceptor]
     */
    fun resolveOfflineResource(hybridApp: HybridApp): ResourceInterceptor? {
        // This goes through acquireApp, so asking for the resources of an app that is not yet
        // installed also starts its download. null is returned until the state reaches 3.
        val state = acquireApp(hybridApp)
        if (state.state != 3) return null

        // The handler resolves files under <install path>/<appId>, not directly under the install
        // path.
        return OfflineResourceHandler(hybridApp.appId!!, state.path!!)
    }

    /**
     * Only states 0 and 3 are checked. State 0 is promoted to 3 when the stored directory exists,
     * and state 3 drops back to 0 when its directory is gone, which makes acquireApp download
     * again.
     */
    private fun updateLocalState(localState: HybridAppState) {
        when (localState.state) {
            0 -> {
                val appUrl = offlineAppStore.getDir(localState.appKey)
                if (!appUrl.isNullOrEmpty() && FileUtils.checkFileExists(appUrl)) {
                    localState.state = 3
                    localState.path = appUrl
                }
            }
            3 -> {
                if (localState.path.isNullOrEmpty() || !FileUtils.checkFileExists(localState.path!!)) {
                    localState.state = 0
                }
            }
        }
    }

    /**
     * 去下载
     */
    private fun downloadApp(state: HybridAppState) {
        val downloadUrl = state.hybridApp.offlineUrl ?: ""

        Downloader.with(appContext)
            .url(downloadUrl)
            .savePath(getCacheDirPath())
            .name(getZipFileName(downloadUrl))
            .retryCount(1)
            .showNotification(false)
            .mainThreadListener(OfflineDownloadListener(state))
            .download()
    }

    private fun installApp(state: HybridAppState, downloadPath: String) {
        val appId = state.hybridApp.appId ?: return
        val version = state.hybridApp.version ?: return
        // Packages are installed per app and per version, e.g.
        // <files>/bcy_hybrid_app_offline_res/<appId>/<version>.
        val destDir = getAppVersionDir(appId, version)

        // State 2 is announced before unzipping starts so listeners can tell installing from
        // downloading.
        state.state = 2
        notifyListeners(state)

        // Unzipping runs on an IO thread. The result is delivered on the main thread, where
        // OfflineInstallObserver updates the shared state.
        Observable.fromCallable(Callable { unzipPackage(destDir, downloadPath) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OfflineInstallObserver(state, destDir))
    }

    private fun unzipPackage(targetPath: String, srcPath: String): Boolean {
        // The target is cleared first so files from an earlier install of the same version cannot
        // mix with the new package.
        FileUtils.removeDir(targetPath)
        return FileUtils.unZip(srcPath, targetPath).apply {
            try {
                // The downloaded zip is deleted whether or not unzipping succeeded, and the unzip
                // result is still returned.
                File(srcPath).delete()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * 分发状态
     */
    private fun notifyListeners(state: HybridAppState) {
        // States for keys with no registered listeners are neither dispatched nor logged.
        val listeners = appListeners[state.appKey] ?: return

        for (listener in listeners) {
            listener?.onAppStateChanged(state)
        }

        Logger.i(
            TAG,
            "offline app state ${state.appKey} ${state.state} ${state.progress} ${state.path}"
        )
    }

    // 文件操作

    // 缓存文件路径
    private fun getCacheDirPath(): String {
        // Downloaded zips go under the cache directory, while unzipped apps go under the files
        // directory (getOfflineResDirPath).
        val cacheDir = FileUtils.getCacheDirectory(appContext)
        val file = File(cacheDir, CACHE_DIR_NAME)
        return file.absolutePath
    }

    private fun getOfflineResDirPath(): String {
        val offlineResDir = FileUtils.getFilesDirectory(appContext)
        val file = File(offlineResDir, OFFLINE_RES_DIR_NAME)
        return file.absolutePath
    }

    // 离线应用放置路径
    private fun getAppVersionDir(appId: String, version: String): String {
        val appDir = File(getOfflineResDirPath(), appId)
        val appVerDir = File(appDir, version)
        return appVerDir.absolutePath
    }

    // zip 文件名
    private fun getZipFileName(url: String): String {
        return DigestUtils.md5Hex(url) + ".zip"
    }

    // 下载监听
    class OfflineDownloadListener(private val state: HybridAppState) :
        AbsDownloadListener() {
        override fun onProgress(p0: DownloadInfo?) {
            super.onProgress(p0)

            // Updates without a known total size are ignored, which also keeps the division below
            // from dividing by zero.
            val info = p0?.takeIf { it.totalBytes > 0 } ?: return
            // The value is computed as a Long before narrowing, e.g. 512 of 2048 bytes gives 25.
            val progress = (info.curBytes * 100 / info.totalBytes).toInt()

            state.state = 1
            state.progress = progress

            notifyListeners(state)
        }

        override fun onFailed(p0: DownloadInfo?, p1: BaseException?) {
            super.onFailed(p0, p1)

            state.state = 4
            notifyListeners(state)
            Logger.w(TAG, "download failed ${state.appKey}", p1)
        }

        override fun onSuccessed(p0: DownloadInfo?) {
            super.onSuccessed(p0)

            val info = p0 ?: return
            // The zip's location is rebuilt from the save path and name that downloadApp gave the
            // downloader.
            val path = File(info.savePath, info.name).absolutePath

            installApp(state, path)
        }
    }

    class OfflineInstallObserver(
        private val state: HybridAppState,
        private val path: String
    ) : Observer<Boolean> {
        /**
         * An exception thrown while unzipping arrives here rather than as a false result, and both
         * cases end in state 4.
         */
        override fun onError(e: Throwable) {
            state.state = 4
            notifyListeners(state)
            Logger.w(TAG, "install failed ${state.appKey}", e)
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Boolean) {
            handleInstallResult(t)
        }

        private fun handleInstallResult(isSucc: Boolean) {
            if (isSucc) {
                state.state = 3
                state.path = path
                // Persisting the directory lets updateLocalState restore state 3 after the
                // in-memory map is lost, e.g. in a new process.
                offlineAppStore.putDir(state.appKey, path)
            } else {
                state.state = 4
            }

            notifyListeners(state)
        }

        override fun onComplete() {
        }

    }
}
