/*
 * A side drawer that loads a sidebar layout config from the server, inflates one row per grid
 * model, and keeps badge (red dot) state on those rows up to date. Each successful load builds the
 * rows once, or rebinds new models to the existing rows, then refreshes badges through a map from
 * badge id to row holder. Badges come from local checks, a cloud-plus-local draft count, and a
 * promo response compared with a cached game list, and each shown badge adds to unreadCount, which
 * is posted on EventBus. Opening and closing the drawer changes its lock mode, pushes and pops it
 * on PageStack, creates a new PageTrackManager and reloads the config. EventBus registration
 * happens in init and is undone when the view is detached.
 */
package com.garnomex.biz.user.myinfonew.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.game.GameCache
import com.garnomex.biz.user.game.GameDefaults
import com.garnomex.biz.user.mypage.MineDotManager
import com.garnomex.biz.user.mypage.MyInfoItemHolder
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.model.GameItem
import com.garnomex.commonbiz.model.MyInfoItemList
import com.garnomex.commonbiz.model.PlayItemList
import com.garnomex.commonbiz.service.model.FlagHolder
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.PageStack
import com.garnomex.lib.base.track.PageTrackManager
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.track.scene.SceneInfo
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.notNullOrEmpty
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.publish.api.ICloudDraftCount
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.calvito.bcywebview.biz.setting.UpdateNotifier
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MyInfoDrawerView(context: Context, private val drawerLayout: DrawerLayout) :
    ScrollView(context), BalanceListener, IPage,IScene {
    companion object {
        /**
         * Keys read from the promo entry JSON: the response is parsed only when the int under
         * "status" equals 1, and "data" holds a JSON string of a PlayItemList.
         */
        const val STATUS_KEY: String = "status"
        const val DATA_KEY: String = "data"

    }
    /**
     * Most recent non-null config; once rows exist, later loads only rebind models from it instead
     * of inflating again.
     */
    private var infoItemList: List<MyInfoItemList>? = null
    private var scrollView: ScrollView? = null
    private lateinit var infoItemContainer: LinearLayout
    private var gameCenterEnterBean: GameCenterEnterBean? = null
    private var gameItems: List<GameItem>? = null
    /**
     * Survives between loads: a successful but empty count string leaves the previous value in
     * place.
     */
    private var cloudDraftCount: Int = 0
    /**
     * Reset to 0 at the start of each load, then increased by 1 for each badge that is showing.
     */
    private var unreadCount: Int = 0
    private var sourcePageRef: WeakReference<IPage>? = null
    private var sceneInfo: SceneInfo? = null
    private var sourcePageInfo: PageInfo? = null
    private var currentPageInfo: PageInfo? = null
    private var pageTrackManager: PageTrackManager? = null
    private val impressionManager = SimpleImpressionManager()
    /**
     * Filled only while rows are first inflated, so a badge id that first appears in a later
     * config never gets a holder and its badge is never refreshed.
     */
    private val badgeHolders = mutableMapOf<String, MyInfoItemHolder>()
    private var gameRedDotJson: String = ""

    /**
     * initView must run first so that infoItemContainer is assigned before any load callback uses
     * it; the isRegistered check avoids EventBus throwing on a second register of the same
     * subscriber.
     */
    init {
        initView()
        requestMyInfoData()
        registerDrawerListener()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.my_page_drawer_layout, this)
        infoItemContainer = view.findViewById(R.id.my_info_item_container)
        scrollView = view.findViewById(R.id.my_page_drawer_scrollview)
        // The drawer width is 75% of the screen, rounded to the nearest pixel: a width of 1082
        // gives 811.5 + 0.5 = 812.
        scrollView!!.layoutParams.width = (UIUtils.getScreenWidth(context) * 0.75 + 0.5).toInt()
    }

    private fun requestMyInfoData() {
        UserRequests.getUserHomeUiConfig2(object : BCYDataCallback<List<MyInfoItemList>>() {
            override fun onDataResult(data: List<MyInfoItemList>?) {
                onMyInfoLoaded(data)
            }

            fun onMyInfoLoaded(myInfoItemLists: List<MyInfoItemList>?) {
                // A null result leaves the current rows and badges as they are.
                if (myInfoItemLists == null) return
                unreadCount = 0
                infoItemList = myInfoItemLists
                // Rows and badgeHolders must exist before the badge refreshes below, because each
                // refresh looks up its holder by badge id and does nothing when the holder is
                // missing.
                buildInfoItemViews()
                refreshSettingBadge()
                getGameRedDotData()
                requestCloudDraftCount()
                refreshNoticeBadge()
                refreshAllBadges()
                UserMonitor.reporter.reportSidebarUiResult(1)
                // Counts only the badges added up to this point; the draft badge posts its own
                // event when its count arrives.
                if (0 < unreadCount) {
                    EventBus.getDefault().post(UnreadDotCountEvent(unreadCount))
                }
            }

            override fun onDataError(error: BCYNetError?) {
                super.onDataError(error)
                // Reports the error status, or 0 when no error object is passed.
                UserMonitor.reporter.reportSidebarUiResult(
                    if (error != null) error.status else 0
                )
            }
        })
    }

    private fun registerDrawerListener() {
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // While the drawer is open it is unlocked so it can be swiped shut; on close it is
                // locked closed, so a swipe cannot open it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                PageStack.onCreate(this@MyInfoDrawerView)
                // A new tracker is made on every open, so logEnterEvent's only-once rule applies
                // per open rather than per view.
                pageTrackManager = PageTrackManager(this@MyInfoDrawerView)
                logEnterEvent()
                requestMyInfoData()
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                PageStack.onDestroy(this@MyInfoDrawerView)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    private fun refreshSettingBadge() {
        badgeHolders[MineDotManager.settingsId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                // The settings dot ends up depending only on whether the update dialog should be
                // shown, overriding what updateDot set.
                model.badgeInfo?.shouldShow = UpdateNotifier.shouldShowUpdateDialog()
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

    }

    private fun refreshNoticeBadge() {
        badgeHolders[MineDotManager.coinTipId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }
    }

    private fun requestCloudDraftCount() {
        val publishService = CMC.getPluginService(PublishServiceApi::class.java)
        publishService.getCloudDraftCount(object : ICloudDraftCount {
            override fun onSuccess(count: String) {
                if (!TextUtils.isEmpty(count)) {
                    // An unparseable string gives 0 rather than failing the callback.
                    cloudDraftCount = try {
                        count?.toInt() ?: 0
                    } catch (e: NumberFormatException) {
                        0
                    }
                }
                refreshLocalDraftBadge()
            }

            override fun onFail() {
                cloudDraftCount = 0
                refreshLocalDraftBadge()
            }
        })
    }

    private fun refreshLocalDraftBadge() {
        val publishService = CMC.getPluginService(PublishServiceApi::class.java)
        val localDraftCount: Int = publishService.getLocalDraftCount()
        // The badge shows the combined total, for example 2 local drafts plus 3 cloud drafts gives
        // a count of 5.
        updateDraftBadge(localDraftCount + cloudDraftCount)
    }

    private fun updateDraftBadge(count: Int) {
        badgeHolders[MineDotManager.countId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, count)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
                // Posts the running total again because this badge can update after onMyInfoLoaded
                // has already posted.
                if (model.badgeInfo.shouldShow) {
                    EventBus.getDefault().post(UnreadDotCountEvent(unreadCount))
                }
            }
        }
    }

    /**
     * Six more badges refreshed the same way: each one adds 1 to unreadCount only when updateDot
     * leaves it showing.
     */
    private fun refreshAllBadges() {
        badgeHolders[MineDotManager.unreadTypeId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

        badgeHolders[MineDotManager.activityCenterId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

        badgeHolders[MineDotManager.placeholderId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

        badgeHolders[MineDotManager.clearDotId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

        badgeHolders[MineDotManager.collectionTipId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }

        badgeHolders[MineDotManager.statisticsId]?.let { holder ->
            holder.model?.let { model ->
                MineDotManager.updateDot(model.badgeInfo, null, false, 0)
                addUnreadCount(model.badgeInfo.shouldShow, 1)
                holder.refreshBadge()
            }
        }
    }

    private fun getGameRedDotData() {
        UserRequests.getPromoEntry(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: SsResponse<String>?) {
                if (response != null) {
                    val json = response.body()
                    if (json != null) {
                        gameRedDotJson = json
                        try {
                            val jsonObject = JSONObject(gameRedDotJson)
                            // getInt throws when the key is missing or not a number; the catch
                            // below then skips the game badge for this load.
                            val status = jsonObject.getInt(MyInfoDrawerView.STATUS_KEY)
                            if (status == 1) {
                                gameItems = BCYGson.get().fromJson(
                                    jsonObject.getString(MyInfoDrawerView.DATA_KEY),
                                    PlayItemList::class.java
                                ).playItems
                                // Runs only after gameItems has been replaced by a successful
                                // parse.
                                restoreGameCache()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
            }
        })
    }

    private fun restoreGameCache() {
        // The flag defaults to true, so the server list is saved to the cache and no badge
        // comparison happens; only when it reads false is the list compared with the cache.
        if (SPHelper.getBoolean(context, "first_time_get_game_cache", true)) {
            if (gameItems != null) {
                GameCache.saveGameList(context, gameItems!!)
            }
        } else {
            onGameRefreshEvent(GameDefaults())
        }
    }

    private fun buildInfoItemViews() {
        // An empty list returns here, and a null list returns at the elvis check below.
        if (infoItemList?.isEmpty() == true) return
        // Rows already exist, so only the models are swapped to keep the holders and their views.
        if (0 < infoItemContainer!!.childCount) {
            bindInfoItemModels()
            return
        }
        val list = infoItemList ?: return
        val size = list.size
        for (i in 0 until size) {
            val infoItem = list[i]
            // Sections with no grid items add no rows.
            if (infoItem.grid_list == null || 0 >= infoItem.grid_list.size) continue
            // A divider goes before every section whose index is not 0, including one that follows
            // a skipped section.
            if (0 != i) {
                addDivider(infoItemContainer)
            }
            for (model in infoItem.grid_list) {
                // Inflated with the scroll view as parent but not attached, so the layout params
                // come from the XML; the row is then added to the container.
                val view: View = LayoutInflater.from(context).inflate(R.layout.my_page_drawer_item, scrollView, false)
                val infoItemHolder = MyInfoItemHolder(context, view!!, model)
                if(model.badgeInfo?.id != null) {
                    // When two models share a badge id, the later holder replaces the earlier one
                    // in the map.
                    badgeHolders[model.badgeInfo.id] = infoItemHolder
                }
                infoItemContainer!!.addView(view)
            }
        }
    }

    private fun bindInfoItemModels() {
        infoItemList?.let {
            for (infoItem in it) {
                if (infoItem!!.grid_list != null && infoItem.grid_list.notNullOrEmpty()) {
                    for (model in infoItem.grid_list) {
                        if(model.badgeInfo?.id != null) {
                            // Only ids that already have holders get the new model; no views are
                            // added or removed.
                            badgeHolders[model.badgeInfo.id]?.model = model
                        }
                    }
                }
            }
        }
    }

    private fun addDivider(group: ViewGroup?) {
        val view = View(context)
        var layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.rightMargin = UIUtils.dip2px(24f, view.context)
        layoutParams.leftMargin = UIUtils.dip2px(24f, view.context)
        layoutParams.topMargin = UIUtils.dip2px(8f, view.context)
        layoutParams.bottomMargin = UIUtils.dip2px(8f, view.context)
        // The divider is a 0.5dp line inset 24dp on each side, with 8dp above and below.
        layoutParams.height = UIUtils.dip2px(0.5f, view.context)
        view.layoutParams = layoutParams
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.D_LightGray))
        group!!.addView(view)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Impression counting and page visibility tracking follow the view's visibility; the
        // tracker is null until the drawer has been opened once.
        if (visibility == VISIBLE) {
            impressionManager.resumeImpressions()
            pageTrackManager?.becomeVisible()
        } else {
            impressionManager.pauseImpressions()
            pageTrackManager?.becomeInvisible()
        }
    }

    @Subscribe
    fun onGameRefreshEvent(event: GameDefaults) {
        // The new-game flag is set when any server item is missing from the cached list, using
        // equals: a server list [A, B] with a cache of [A] shows the dot.
        if (gameItems != null) {
            val cachedItems: List<GameItem> = GameCache.getGameList()
            var hasNewGame = false
            for (serverItem in gameItems!!) {
                if (!cachedItems.contains(serverItem)) {
                    hasNewGame = true
                }
            }
            updateGameBadge(hasNewGame)
        }
    }

    /**
     * Forces the simple badge type whatever the server sent, then broadcasts the dot state as a
     * FlagHolder.
     */
    private fun updateGameBadge(shouldShowRedDot: Boolean) {
        badgeHolders[MineDotManager.genericId]?.let { holder ->
            holder.model?.badgeInfo?.let {
                it.shouldShow = shouldShowRedDot
                it.type = MineDotManager.simpleBadgeType
                holder.refreshBadge()
                EventBus.getDefault().post(FlagHolder(it.shouldShow))
            }
        }
    }

    /**
     * Refreshes the notice badge without resetting unreadCount, so each balance change with that
     * badge showing adds 1 more.
     */
    override fun onBalanceChanged(oldBalance: Int, newBalance: Int, success: Boolean) {
        refreshNoticeBadge()
    }

    private fun addUnreadCount(shouldShow: Boolean, count: Int) {
        if (shouldShow) {
            unreadCount += count
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This pairs with the registration in init.
        EventBus.getDefault().unregister(this)
    }

    override fun logEnterEvent() {
        pageTrackManager?.logEnterEventOnlyOnce()
    }

    override fun getSourcePage(): IPage? {
        return sourcePageRef?.get()
    }

    override fun getEntranceInfo(): EntranceInfo? {
        return null
    }

    override fun getSourcePageInfo(): PageInfo? {
        return sourcePageInfo
    }

    override fun setSourcePageInfo(pageInfo: PageInfo?) {
        sourcePageInfo = pageInfo
    }

    override fun setSourcePage(sourcePage: IPage?) {
        // Held weakly so the drawer does not keep the source page alive.
        sourcePageRef = WeakReference(sourcePage)
    }

    override fun setSourceScene(scene: IScene?) {
        // Only the first non-null scene is recorded; later calls are ignored.
        if (sceneInfo==null && scene!= null){
            sceneInfo = SceneInfo(scene.sceneName()).apply { subName = scene.subSceneName() }
        }
    }

    override fun getSceneInfo(): IScene? {
        // sceneName always returns "myself", which is not empty, so this view itself is returned.
        return if(this.sceneName().isNotEmpty()) this else sceneInfo
    }

    override fun getPageInstanceId(): String {
        return ""
    }

    override fun sceneName(): String {
        return "myself"
    }

    override fun isEnterEventAutoSend(): Boolean {
        return false
    }

    override fun getCurrentPageInfo(): PageInfo? {
        // Created lazily on the first request and reused after that.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("sidebar")
        }
        return currentPageInfo
    }

    override fun enterEventKey(): String {
        return "enter_sidebar"
    }

    override fun isStayEventAutoSend(): Boolean {
        return true
    }

    override fun stayEventKey(): String? {
        return null
    }

    override fun logStayEvent() {
    }

    override fun onEnterNextPage(nextPage: PageInfo?) {

    }
}
