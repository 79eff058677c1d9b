/*
 * Holds the state of an explore screen in LiveData fields: hot search words, banners, the explore
 * catalogs with the current selection, and a game-center entry bean. Each load method fires an
 * asynchronous request and writes the result, or null on error, into its LiveData when the
 * callback runs. The game-center bean arrives through an observer: the instance registers itself
 * with the commerce service on construction, requestGameCenterEnter triggers a fetch whose result
 * comes back through onEnterDataUpdated, and onCleared unregisters it. The explore request sends
 * the currently selected catalog, so selectCatalog has to run before a reload for that reload to
 * use the new catalog.
 */
package com.garnomex.biz.circle.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garnomex.biz.circle.utils.monitor.CircleMonitor
import com.garnomex.biz.circle.utils.net.CircleApi
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.model.DiscoverBanner
import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.model.explore.ExploreListData
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.lib.base.monitor.MonitorBase
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest

class ExploreViewModel : ViewModel(), ICommerceService.GameCenterEnterListener {

    val hotWords = MutableLiveData<ArrayList<HotSearchItem>?>()

    /**
     * Holds just the word of each entry in hotWords, in the same order, and is null when hotWords
     * is empty or null.
     */
    val hotWordTexts = MutableLiveData<ArrayList<String>?>()

    /**
     * 成功加载后置为 true，切换分类时重置
     */
    var isLoaded = false

    val gameCenterEnterBean = MutableLiveData<GameCenterEnterBean?>()

    val banners = MutableLiveData<ArrayList<DiscoverBanner>?>()
    val catalogs = MutableLiveData<ArrayList<ExploreListData.ExploreCatalog>?>()
    val selectedCatalog = MutableLiveData<ExploreListData.ExploreCatalog?>()

    /**
     * Cards and paging cursor from the last explore response that had content; they keep their old
     * values when a load fails.
     */
    var exploreCards: ArrayList<ExploreListData.ExploreCard>? = null
    var since: Long = 0

    init {
        CMC.getService(ICommerceService::class.java).registerGCEnterDataObserver(this)
    }

    /**
     * Any exception thrown while casting or copying the result is swallowed, so hotWords and
     * hotWordTexts can keep their earlier values, or hotWords can be updated while hotWordTexts is
     * not.
     */
    fun loadHotWords() {
        CMC.getService(ISearchService::class.java).getHotWords { data ->
            try {
                hotWords.value = data?.res as ArrayList<HotSearchItem>?
                if (CollectionUtils.notEmpty(hotWords.value)) {
                    val words = ArrayList<String>()
                    hotWords.value?.forEach { words.add(it.word) }
                    hotWordTexts.value = words
                } else hotWordTexts.value = null
            } catch (ignore: Exception) {
            }
        }
    }

    fun loadBanners() {
        fun onBannersLoaded(banner: List<DiscoverBanner>?) {
            this.banners.value = banner as ArrayList<DiscoverBanner>?
        }
        CircleFetcher.loadBanners(true, object : BCYDataCallback<List<DiscoverBanner>>() {
            override fun onDataResult(data: List<DiscoverBanner>?) {
                onBannersLoaded(data)
            }

            override fun onDataError(error: BCYNetError?) {
                banners.value = null
            }
        })
    }

    fun loadExplore() {
        // The load time reported to the monitor is measured from this call to the end of
        // successful handling, so it covers the network round trip.
        val time = System.currentTimeMillis()

        fun onExploreLoadError(error: BCYNetError?) {
            catalogs.value = null
            selectedCatalog.value = null
            // A null error, as passed on by onExploreLoaded, is reported with a status built by
            // MonitorBase instead of a network status.
            CircleMonitor.monitorDiscoverLoadResult(
                error?.status ?: MonitorBase.getStatusWithFlag(0, 200000000)
            )
        }

        fun onExploreLoaded(data: ExploreListData?) {
            if (data?.contentList == null) {
                onExploreLoadError(null)
                return
            }
            exploreCards = data.contentList
            since = data.since
            isLoaded = true
            // A missing catalog list clears catalogs and the selection through the error handler,
            // while the cards, since and isLoaded set above stay in place.
            if (data.catalogList == null) onExploreLoadError(null)
            data.catalogList?.let { list ->
                catalogs.value = list
                // The first catalog flagged selected wins. If none is flagged, a selection still
                // held from before is kept, and the first catalog is picked only when there is
                // none. Example: list [A, B] with no flags and no prior selection selects A.
                for (catalog in list) {
                    if (catalog.selected) {
                        selectedCatalog.value = catalog
                        break
                    }
                }
                if (selectedCatalog.value == null) selectedCatalog.value = list.firstOrNull()
            }
            CircleMonitor.monitorDiscoverLoadResult(1)
            CircleMonitor.monitorDiscoverLoadTime(System.currentTimeMillis() - time)
        }

        val params = SimpleParamsRequest()
            .addParams("category", "explore")
            .addParams("since", 0)
            .addParams("need_catalog", true)
            .addParams("catalog_id", selectedCatalog.value?.catalogId)
        BCYCaller.call(
            BCYCaller.createService(CircleApi::class.java).getExploreList(params),
            object : BCYDataCallback<ExploreListData>() {
                override fun onDataResult(data: ExploreListData?) {
                    onExploreLoaded(data)
                }

                override fun onDataError(error: BCYNetError?) {
                    onExploreLoadError(error)
                }
            }
        )
    }

    fun selectCatalog(index: Int) {
        // isLoaded is cleared even when the index is already selected. A null catalog list sets
        // the selection to null, and an index outside a loaded list throws from get.
        isLoaded = false
        if (index == getSelectedCatalogIndex()) return
        selectedCatalog.value = catalogs.value?.get(index)
    }

    fun getSelectedCatalogIndex(): Int {
        val list = catalogs.value
        // Returns -1 when the selection is not in the list, for example a null selection against a
        // loaded list, and returns 0 when no catalogs are loaded.
        return list?.indexOf(selectedCatalog.value) ?: 0
    }

    fun requestGameCenterEnter() {
        CMC.getService(ICommerceService::class.java).getGameCenterEnterData(10)
    }

    override fun onEnterDataUpdated(gameCenterEnterBean: GameCenterEnterBean) {
        this.gameCenterEnterBean.value = gameCenterEnterBean
    }

    fun isGameCenterRedDot(): Boolean {
        val bean = gameCenterEnterBean.value ?: return false
        // Example: isFirstShow true with redDotId 5 shows the dot. isFirstShow true with redDotId
        // Int.MIN_VALUE shows it only if isShowRedDot is set.
        return (bean.isFirstShow && bean.redDotId != Int.MIN_VALUE) || bean.isShowRedDot
    }

    fun clearGameCenterRedDot() {
        // The bean is changed in place without setting the LiveData again, so observers are not
        // notified. The call below needs a bean to have been received already, or the !! throws.
        gameCenterEnterBean.value?.isFirstShow = false
        gameCenterEnterBean.value?.isShowRedDot = false
        CMC.getService(ICommerceService::class.java)
            .updateGameCenterEnterDataLocal(gameCenterEnterBean.value!!)
    }

    public override fun onCleared() {
        CMC.getService(ICommerceService::class.java).unRegisterGCEnterDataObserver(this)
    }
}
