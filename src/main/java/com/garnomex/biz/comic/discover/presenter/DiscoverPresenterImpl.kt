/*
 * Drives the comic discover screen by asking ComicDiscoverRepository for data and passing each
 * delivery, or its message, to the view. The whole-tab loads wrap three or four repository
 * callbacks as Observables and zip them. combineThree or combineFour then merges the results and
 * hands a TabZipResult to an observer on the main thread. refreshDisposable holds the latest
 * visible load and preloadDisposable the latest preload; a new load of the same kind disposes the
 * old one, and detach disposes both. mergeEnabled decides whether the hot comic list joins the zip
 * or is fetched after a successful refresh.
 */
package com.garnomex.biz.comic.discover.presenter

import com.garnomex.biz.comic.discover.DiscoverContract
import com.garnomex.biz.comic.discover.model.ComicBanner
import com.garnomex.biz.comic.discover.model.ComicDiscoverCallback
import com.garnomex.biz.comic.discover.model.ComicDiscoverRepository
import com.garnomex.biz.comic.discover.model.ComicListInfo
import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.biz.comic.discover.model.ModelWarpper
import com.garnomex.biz.comic.discover.model.TabZipResult
import com.garnomex.biz.comic.util.BookshelfPrefs
import com.garnomex.biz.comic.util.monitor.ComicMonitor
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.bytedance.dataplatform.experiment.a_2
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class DiscoverPresenterImpl(private val view: DiscoverContract.DiscoverView) : DiscoverContract.DiscoverPresenter {
    private val model: ComicDiscoverRepository = ComicDiscoverRepository()
    /**
     * Subscription of the latest visible load started by loadTray or resume; onSubscribe replaces
     * it and detach disposes it.
     */
    private var refreshDisposable: Disposable? = null
    /**
     * Subscription of the latest preload started by pause, replaced and disposed the same way as
     * refreshDisposable.
     */
    private var preloadDisposable: Disposable? = null

    /**
     * Read once when the presenter is built. When true, loadDataThree zips three sources and
     * resume fetches the hot list afterwards; when false, loadDataThree delegates to loadDataFour.
     */
    private val mergeEnabled: Boolean = a_2.d(true) == 1

    /**
     * 刷新Banner
     */
    override fun refresh() {
        // Each single-request method maps data to one view call and a message to another; the
        // response code and cache flag are ignored.
        model.loadBanner(object : ComicDiscoverCallback<ComicBanner> {
            override fun deliverData(code: Int, data: ComicBanner, fromCache: Boolean) {
                view.showBanner(data)
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showMessage(message)
            }
        })
    }

    /**
     * 加载历史
     */
    override fun getHistory(since: String) {
        // A failed history load is shown through showEmpty rather than as a warning.
        model.loadHistory(since, object : ComicDiscoverCallback<ComicHistoryInfo> {
            override fun deliverData(code: Int, data: ComicHistoryInfo, fromCache: Boolean) {
                view.showHistory(data)
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showEmpty(message)
            }
        })
    }

    /**
     * 获取更多的板块
     */
    override fun loadMore() {
        // Sends the same request and makes the same view calls as loadBanner below; both fetch
        // trays.
        model.loadTrays(object : ComicDiscoverCallback<List<ComicTray>> {
            override fun deliverData(code: Int, data: List<ComicTray>, fromCache: Boolean) {
                view.showTrays(data)
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showWarning(message)
            }
        })
    }

    /**
     * 获取热漫
     */
    override fun loadComicList(since: String, direction: String) {
        // The same direction goes to the repository and unchanged to showComicList.
        model.loadList(since, direction, object : ComicDiscoverCallback<ComicListInfo> {
            override fun deliverData(code: Int, data: ComicListInfo, fromCache: Boolean) {
                view.showComicList(data, direction)
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showToast(message)
            }
        })
    }

    /**
     * 获取板块
     */
    override fun loadBanner() {
        model.loadTrays(object : ComicDiscoverCallback<List<ComicTray>> {
            override fun deliverData(code: Int, data: List<ComicTray>, fromCache: Boolean) {
                view.showTrays(data)
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showWarning(message)
            }
        })
    }

    /**
     * Four-way zip with fromAttach false, so the load sources are used and combineFour renders the
     * results before this observer runs.
     */
    override fun loadTray() {
        val startTime = System.currentTimeMillis()
        // observeOn moves only the observer callbacks to the main thread; the zip function, with
        // its view calls, runs on the thread where the last source delivered.
        loadDataFour(false).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<TabZipResult> {
            override fun onComplete() {
                detach()
            }

            override fun onSubscribe(d: Disposable) {
                // Each new subscription disposes the load it replaces, so detach has only the
                // latest load of this kind left to cancel.
                refreshDisposable?.dispose()
                refreshDisposable = d
            }

            override fun onNext(result: TabZipResult) {
                handleResult(result)
            }

            // Code 4 reports a stream error, timed from the call to loadTray.
            override fun onError(e: Throwable) {
                detach()
                view.stopRefresh()
                ComicMonitor.reportTabLoad(4, System.currentTimeMillis() - startTime, "refresh")
                // Debug builds rethrow the error from the observer; other builds only report it.
                if (App.debug()) {
                    throw e
                }
            }

            // Rendering has already happened in combineFour; this only clears the empty state on
            // success or stops the refresh indicator on failure.
            private fun handleResult(result: TabZipResult) {
                if (result.isSuccess) {
                    view.hideEmpty()
                } else {
                    view.stopRefresh()
                }
            }
        })
    }

    /**
     * A preload with fromAttach true uses the model's refresh sources and skips rendering. attach
     * runs once the subscription is set up, so the bookshelf check runs alongside the preload.
     */
    override fun pause() {
        val startTime = System.currentTimeMillis()
        loadDataThree(true).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<TabZipResult> {
            override fun onComplete() {
                detach()
            }

            override fun onSubscribe(d: Disposable) {
                preloadDisposable?.dispose()
                preloadDisposable = d
            }

            override fun onNext(result: TabZipResult) {
                // nothing is rendered while preloading
            }

            // Unlike the visible loads, a preload error does not stop the refresh indicator; it is
            // reported with the "preload" tag.
            override fun onError(e: Throwable) {
                ComicMonitor.reportTabLoad(4, System.currentTimeMillis() - startTime, "preload")
                detach()
                if (App.debug()) {
                    throw e
                }
            }
        })
        attach()
    }

    override fun resume() {
        val startTime = System.currentTimeMillis()
        // Stored in refreshDisposable, so it replaces any loadTray still in flight, and the
        // reverse.
        loadDataThree(false).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<TabZipResult> {
            override fun onComplete() {
                detach()
            }

            override fun onSubscribe(d: Disposable) {
                refreshDisposable?.dispose()
                refreshDisposable = d
            }

            override fun onNext(result: TabZipResult) {
                handleResult(result)
            }

            override fun onError(e: Throwable) {
                detach()
                view.stopRefresh()
                ComicMonitor.reportTabLoad(4, System.currentTimeMillis() - startTime, "refresh")
                if (App.debug()) {
                    throw e
                }
            }

            // With mergeEnabled true, one successful source hides the empty state and then
            // requests the hot list with since "" and direction "refresh". With nothing successful
            // but every result cached, loadTray runs a four-way reload; otherwise the refresh
            // indicator stops.
            private fun handleResult(result: TabZipResult) {
                if (result.isSuccess) {
                    view.hideEmpty()
                    if (mergeEnabled) {
                        loadComicList("", "refresh")
                    }
                } else if (result.fromCache) {
                    loadTray()
                } else {
                    view.stopRefresh()
                }
            }
        })
    }

    /**
     * Wraps a callback-based request into an [Observable] of [ModelWarpper],
     * tagging each delivery with its status, duration, response code and cache flag.
     */
    private fun <T : Any> getDataObservable(getData: (ComicDiscoverCallback<T>) -> Unit): Observable<ModelWarpper<T>> {
        // Captured when the Observable is built, not when it is subscribed.
        val startTime = System.currentTimeMillis()

        // The emitter is never completed or errored, and each delivery becomes one onNext. zip
        // pairs the nth delivery of each source, so a source that delivers again yields a new
        // combined result only after the other sources also deliver again.
        return Observable.create(ObservableOnSubscribe<ModelWarpper<T>> { emitter ->
            getData(object : ComicDiscoverCallback<T> {
                override fun deliverData(code: Int, data: T, fromCache: Boolean) {
                    emitter.onNext(
                        ModelWarpper.of(data)
                            .status(1)
                            .duration(System.currentTimeMillis() - startTime)
                            .responseCode(code)
                            .fromCache(fromCache)
                    )
                }

                // A failure keeps the code and cache flag but carries null data and status 0; the
                // message text is not passed to the wrapper here.
                override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                    emitter.onNext(
                        ModelWarpper.of<T>(null)
                            .status(0)
                            .duration(System.currentTimeMillis() - startTime)
                            .responseCode(code)
                            .fromCache(fromCache)
                    )
                }
            })
        }
        )
    }

    /**
     * Adapters with the same shape as the model's refresh methods, so they can be passed as
     * function references to getDataObservable.
     */
    private fun getHistoryRefresh(callback: ComicDiscoverCallback<ComicHistoryInfo>) {
        model.loadHistory("0", callback)
    }

    private fun getTrayRefresh(callback: ComicDiscoverCallback<List<ComicTray>>) {
        model.loadTrays(callback)
    }

    private fun getHotRefresh(callback: ComicDiscoverCallback<ComicListInfo>) {
        model.loadList("", "refresh", callback)
    }

    /**
     * When fromAttach is true it picks refreshBanner, refreshHistory and refreshTrays, otherwise
     * loadBanner and the adapters above. It also tells the combine step to skip rendering.
     */
    private fun loadDataThree(fromAttach: Boolean): Observable<TabZipResult> {
        val startTime = System.currentTimeMillis()

        return if (mergeEnabled) {
            // the hot list is left out here; it is loaded after a successful refresh
            val zipObs = Observable.zip(
                getDataObservable<ComicBanner>(if (fromAttach) model::refreshBanner else model::loadBanner),
                getDataObservable<ComicHistoryInfo>(if (fromAttach) model::refreshHistory else this::getHistoryRefresh),
                getDataObservable<List<ComicTray>>(if (fromAttach) model::refreshTrays else this::getTrayRefresh)
            ) { banner, history, tray ->
                combineThree(fromAttach, startTime, this, banner, history, tray)
            }
            zipObs
        } else {
            loadDataFour(fromAttach)
        }
    }

    /**
     * Same source choice as loadDataThree, plus the hot list through refreshList or getHotRefresh;
     * each call builds fresh observables with their own start times.
     */
    private fun loadDataFour(fromAttach: Boolean): Observable<TabZipResult> {
        val startTime = System.currentTimeMillis()

        val zipObs =
            Observable.zip(
                getDataObservable<ComicBanner>(if (fromAttach) model::refreshBanner else model::loadBanner),
                getDataObservable<ComicHistoryInfo>(if (fromAttach) model::refreshHistory else this::getHistoryRefresh),
                getDataObservable<List<ComicTray>>(if (fromAttach) model::refreshTrays else this::getTrayRefresh),
                getDataObservable<ComicListInfo>(if (fromAttach) model::refreshList else this::getHotRefresh)
            ) { banner, history, tray, hot ->

                combineFour(fromAttach, startTime, this, banner, history, tray, hot)
            }
        return zipObs
    }

    override fun destroy() {
        // The chosen number is passed to loadBannerPage as is.
        var loginId = TTNetBOEHelper.isEnabled.let { if (it) 1717 else 5 }
        model.loadBannerPage(loginId, object : ComicDiscoverCallback<ComicBanner> {
            override fun deliverData(code: Int, data: ComicBanner, fromCache: Boolean) {
                // A null or empty list shows an empty notice and returns, which also makes the
                // non-null assertion below hold.
                if (data.list.isNullOrEmpty()) {
                    view.showNotice("")
                    return
                }
                view.showBannerItem(data.list!![0])
            }

            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.showNotice(message)
            }
        })
    }

    override fun attach() {
        // Logged-out users get no bookshelf request and no change to the refreshing flag.
        if (!SessionManager.getInstance().isLogin) {
            return
        }

        model.loadBookshelf(object : ComicDiscoverCallback<BookshelfLatest> {
            override fun deliverData(code: Int, data: BookshelfLatest, fromCache: Boolean) {
                // Example: stored latest 100 and server timestamp 150 sets the red dot, shows it
                // and stores 150. A later 150 is not newer and falls back to the stored flag. A
                // timestamp of 0 never sets it.
                if (data.timestamp != 0 && data.timestamp > BookshelfPrefs.getLatest()) {
                    // has red dot
                    BookshelfPrefs.setRedDot(true)
                    view.setRefreshing(true)
                    BookshelfPrefs.setLatest(data.timestamp)
                } else {
                    view.setRefreshing(BookshelfPrefs.hasRedDot())
                }
            }

            // On failure the view reflects the stored red dot flag.
            override fun deliverMessage(code: Int, message: String?, fromCache: Boolean) {
                view.setRefreshing(BookshelfPrefs.hasRedDot())
            }
        })

    }

    /**
     * Called from onComplete and onError of every load, so ending one kind of load also cancels
     * the other.
     */
    override fun detach() {
        if (refreshDisposable?.isDisposed == false) {
            refreshDisposable?.dispose()
        }
        if (preloadDisposable?.isDisposed == false) {
            preloadDisposable?.dispose()
        }
    }

    /**
     * Run inside the zip function. The presenter is passed in to reach its view and, in
     * combineFour, loadTray.
     */
    companion object {
        /**
         * Merges the banner, history and tray results, renders them unless preloading
         * and reports the load metrics.
         */
        private fun combineThree(
            fromAttach: Boolean,
            startTime: Long,
            presenter: DiscoverPresenterImpl,
            banner: ModelWarpper<ComicBanner>,
            history: ModelWarpper<ComicHistoryInfo>,
            tray: ModelWarpper<List<ComicTray>>
        ): TabZipResult {
            val filtered = tray.data
            // Trays with fewer than four comics are dropped, and a null list counts as zero: a
            // tray with 3 comics is removed, one with 4 is kept. The emptiness check and showTrays
            // both use this filtered list.
            val trayList = filtered?.filterTo(ArrayList()) { it.comicList?.size ?: 0 >= 4 }
                ?: ArrayList()

            // Cached only if every source delivered from cache.
            val fromCache = banner.fromCache && history.fromCache && tray.fromCache
            val since = if (fromAttach) "preload" else "refresh"

            // When the banner list, the history comics and the filtered trays are all empty, the
            // method returns without rendering or success. Code 3 is reported only for a fully
            // cached result.
            if (banner.data?.list.isNullOrEmpty() && history.data?.comicList.isNullOrEmpty() && trayList.isEmpty()) {
                if (fromCache) {
                    ComicMonitor.reportTabLoad(3, System.currentTimeMillis() - startTime, since)
                }
                return TabZipResult(fromCache, false)
            }

            // Each part is shown, or its failure passed to its own view method, on its own, so a
            // failed banner does not hide loaded history.
            if (!fromAttach) {
                if (banner.isSuccess) {
                    banner.data?.let { presenter.view.showBanner(it) }
                } else {
                    presenter.view.showMessage(banner.message)
                }
                if (history.isSuccess) {
                    history.data?.let { presenter.view.showHistory(it) }
                } else {
                    presenter.view.showEmpty(history.message)
                }
                if (tray.isSuccess) {
                    presenter.view.showTrays(trayList)
                } else {
                    presenter.view.showWarning(tray.message)
                }
            }

            // One successful source is enough for the tab to count as successful.
            val success = banner.isSuccess || history.isSuccess || tray.isSuccess

            // Cached results report only a preload duration. Network results report 1 on success
            // or 2 when all failed, tagged "preload" or "refresh".
            if (fromCache) {
                ComicMonitor.reportTabPreloadDuration(System.currentTimeMillis() - startTime)
            } else {
                ComicMonitor.reportTabLoad(
                    if (!success) 2 else 1,
                    System.currentTimeMillis() - startTime,
                    since
                )
            }
            return TabZipResult(fromCache, success)
        }

        /**
         * Like [combineThree] with the hot list added; when every result came from
         * the cache and none succeeded, reloads through [loadTray].
         */
        private fun combineFour(
            fromAttach: Boolean,
            startTime: Long,
            presenter: DiscoverPresenterImpl,
            banner: ModelWarpper<ComicBanner>,
            history: ModelWarpper<ComicHistoryInfo>,
            tray: ModelWarpper<List<ComicTray>>,
            hot: ModelWarpper<ComicListInfo>
        ): TabZipResult {
            val filtered = tray.data
            val trayList = filtered?.filterTo(ArrayList()) { it.comicList?.size ?: 0 >= 4 }
                ?: ArrayList()

            val fromCache = banner.fromCache && history.fromCache && tray.fromCache && hot.fromCache
            val since = if (fromAttach) "preload" else "refresh"

            // Unlike combineThree, the empty case reports code 3 whether or not the results were
            // cached.
            if (banner.data?.list.isNullOrEmpty() && history.data?.comicList.isNullOrEmpty()
                && trayList.isEmpty() && hot.data?.comicList.isNullOrEmpty()
            ) {
                ComicMonitor.reportTabLoad(3, System.currentTimeMillis() - startTime, since)
                return TabZipResult(fromCache, false)
            }

            if (!fromAttach) {
                if (banner.isSuccess) {
                    banner.data?.let { presenter.view.showBanner(it) }
                } else {
                    presenter.view.showMessage(banner.message)
                }
                if (history.isSuccess) {
                    history.data?.let { presenter.view.showHistory(it) }
                } else {
                    presenter.view.showEmpty(history.message)
                }
                if (tray.isSuccess) {
                    presenter.view.showTrays(trayList)
                } else {
                    presenter.view.showWarning(tray.message)
                }
                if (hot.isSuccess) {
                    hot.data?.let { presenter.view.showComicList(it, "refresh") }
                } else {
                    presenter.view.showToast(hot.message)
                }
            }

            val success = banner.isSuccess || history.isSuccess || tray.isSuccess || hot.isSuccess

            if (fromCache) {
                ComicMonitor.reportTabPreloadDuration(System.currentTimeMillis() - startTime)
                // A fully cached result with no success starts a four-way visible load, whose
                // onSubscribe disposes the current refreshDisposable.
                if (!success) {
                    presenter.loadTray()
                }
            } else {
                ComicMonitor.reportTabLoad(
                    if (success) 1 else 2,
                    System.currentTimeMillis() - startTime,
                    since
                )
            }

            return TabZipResult(fromCache, success)
        }
    }

}
