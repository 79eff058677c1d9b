/*
 * Shows a vertical, full-screen list of videos that starts from one Feed passed in the intent and
 * appends recommended Feeds from RecommendFeedPresenter as the user loads more. ListPlayerHelper
 * picks which row plays, and the player's events drive scrolling: a renderer start aligns the list
 * to the highlighted row, and a completion, or a matching ItemCompletion bus event, moves the list
 * on by one row. ImmersedDecoration dims every row except the current one and records that row's
 * bounds, which onEvent reads back. Player components restored from ReusableComponentsHelper go to
 * the first player for the source item, trigger a postponed shared-element entry, and are saved
 * again when the activity finishes. onCreate must run initArgs before initUi, because initUi uses
 * the presenter and the feeds that initArgs sets up.
 */
package com.garnomex.biz.item.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.contract.InvitationCallbacks.FeedsCallback
import com.garnomex.biz.item.detail.controller.TransitionEndListener
import com.garnomex.biz.item.detail.presenter.RecommendFeedPresenter
import com.garnomex.biz.item.detail.view.block.AuthorBlockStack
import com.garnomex.biz.item.detail.view.block.InteractionBlockStack
import com.garnomex.biz.item.model.ItemCompletion
import com.garnomex.commonbiz.feedcore.FeedAdapter
import com.garnomex.commonbiz.feedcore.FeedListController
import com.garnomex.commonbiz.feedcore.stack.FeedStackDelegate
import com.garnomex.commonbiz.feedcore.stack.media.video.FeedVideoStack
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.page.PageContainerActivity
import com.garnomex.commonbiz.video.ui.list.ListPlayerContainer
import com.garnomex.commonbiz.video.ui.list.ListPlayerHelper
import com.garnomex.commonbiz.video.ui.list.ReusableComponentsHelper
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.videocore.VideoPlayer
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.event.EventBus2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.registry.ComponentRegistry
import com.bytedance.common.utility.Logger
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ImmersedVideoActivity : PageContainerActivity(),
        FeedsCallback,
        EventBus2.EventListener {

    companion object {
        private const val TAG = "ImmersedVideoActivity"
        /**
         * Intent extra key: start writes the source Feed under it, and initArgs and onNewIntent
         * read it back.
         */
        private const val SOURCE_ITEM_KEY = "source_item"

        /**
         * 共享的 block manager
         */
        private val stackBlock = BlockManager.createDefaultManager(App.context())

        /**
         * 需要监听的视频事件
         */
        private val VIDEO_EVENTS = arrayOf(
                "video_renderer_start",
                "video_complete"
        )

        /**
         * Opens the screen for one source Feed; the optional sharedElement bundle is passed as the
         * startActivity options.
         */
        @JvmStatic
        fun start(context: Context, source: Feed, sharedElement: Bundle?) {
            val intent = Intent(context, ImmersedVideoActivity::class.java).apply {
                // A Context that is not an Activity has no task to join, so the new-task flag is
                // needed to start an activity from it.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The Feed is stored as Serializable so that getSerializableExtra can return it as
                // a Feed.
                putExtra(SOURCE_ITEM_KEY, source as Serializable)
            }
            context.startActivity(intent, sharedElement)
        }
    }

    /**
     * 列表 block 管理
     */
    private val delegates = listOf<Delegate<*, *>>(
            FeedStackDelegate(AuthorBlockStack, FeedVideoStack(1), InteractionBlockStack).apply {
                // stackBlock lives in the companion object, so every instance's delegate shares
                // one BlockManager built from the application context.
                setBlockManager(stackBlock)
                setBackgroundColor(Color.BLACK)
            }
    )

    /**
     * 曝光管理
     */
    private val impressionManager = SimpleImpressionManager()
    /**
     * Kept in step with the adapter: the source item is at index 0 and each loaded page is
     * appended, so adapter positions map directly to indices here.
     */
    private val feeds = mutableListOf<Feed>()

    private lateinit var sourceItem: Feed
    private lateinit var presenter: RecommendFeedPresenter

    private lateinit var refreshView: SmartRefreshRecycleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FeedAdapter
    private lateinit var listController: FeedListController
    private lateinit var immersedDecoration: ImmersedDecoration

    /**
     * Null until initPlayer runs 200 ms after initUi, and set back to null once components are
     * saved on finish, hence the safe calls everywhere.
     */
    private var listPlayer: ListPlayerHelper? = null
    /**
     * True from video_complete until the next renderer start; onConfigurationChanged uses it to
     * retry the advance when the screen returns to portrait.
     */
    private var autoAdvance = false
    /**
     * Set only on a renderer start, so it names the row that actually began playing, not simply
     * the row under the highlight.
     */
    private var currentFeed: Feed? = null
    /**
     * Emptied once the first player is created for another item, or after the components have been
     * saved in onRealPause.
     */
    private lateinit var reusedComponents: Collection<IComponent>
    /**
     * Snapshot taken in initArgs and never cleared, so shouldUseSharedTransition gives the same
     * answer at entry and on back press.
     */
    private var hasReusableComponents = false

    /**
     * Maps the first transition name to the player container of adapter position 0, which is the
     * source item; if that row is not laid out or has no container, the mapping is left unchanged.
     */
    private val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
            // 找到recyclerView的第一个
            val topHolder = this@ImmersedVideoActivity.recyclerView.findViewHolderForAdapterPosition(0)
            val view = topHolder?.itemView ?: return
            sharedElements[names[0]] = view.findViewById<View>(R.id.player_container) ?: return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_immersed_video)
        immersive()
        initArgs()
        initUi()
        // Subscribes onItemEvent to ItemCompletion posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        EventLogger.log(this, Event.create("enter_immersion"))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        // 已在列表中的视频直接滚动过去
        val feed = intent.getSerializableExtra(SOURCE_ITEM_KEY) as? Feed ?: return
        // Items are matched by item id rather than by Feed equality, so a new intent for a Feed
        // that is already in the list finds its row.
        val index = feeds.indexOfFirst { it.item_detail?.item_id == feed.item_detail?.item_id }
        if (index >= 0) {
            listPlayer?.release()
            scrollToPosition(index)
        }
    }

    override fun onRealStart() {
        super.onRealStart()
        listPlayer?.onStart()
    }

    override fun onRealResume() {
        super.onRealResume()
        listPlayer?.onResume2()
        impressionManager.resumeImpressions()
    }

    override fun onRealPause() {
        super.onRealPause()
        listPlayer?.onPause2()
        impressionManager.pauseImpressions()

        // Pause 时如果被销毁了，则保存可复用组件，并销毁
        if (isFinishing && reusedComponents.isNotEmpty()) {
            // The player is stopped and destroyed first, so the components taken from it below are
            // no longer playing.
            listPlayer?.onStop()
            listPlayer?.onDestroy2()

            val components = mutableListOf<IComponent>()
            for (component in reusedComponents) {
                // For each restored component type, this collects the live player's components
                // registered under the same name; if there is no player, that type is skipped.
                components += listPlayer?.player
                        ?.getComponentsByName(ComponentRegistry.getComponentName(component))
                        ?: continue
            }
            Logger.i(TAG, "save components on pause: $components, $reusedComponents")
            // The saved list is what a later ReusableComponentsHelper.restoreComponents, as in
            // initArgs, hands back.
            ReusableComponentsHelper.saveComponents(components, 4000L)
            // Clearing the list and nulling the player stop a second save on a later pause, and
            // stop onDestroy from destroying the player again.
            reusedComponents = emptyList()
            listPlayer?.release()
            listPlayer = null
        }
    }

    override fun onRealStop() {
        super.onRealStop()
        listPlayer?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        listPlayer?.onDestroy2()
        listPlayer?.release()
        // Pairs with adapter.onCreate in initUi.
        adapter.onDestroy()
    }

    /**
     * 横竖屏切换
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        listPlayer?.onConfigChanged(newConfig)
        // scrollToPosition ignores requests made outside portrait, so an advance after a
        // video_complete in landscape is retried here; it is posted so that rows are laid out in
        // the new orientation first.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && autoAdvance) {
            recyclerView.post {
                scrollToPosition(findCurrentPosition() + 1)
            }
        }
    }

    override fun onBackEvent(): Boolean {
        return when {
            // The player gets the first chance to consume back.
            listPlayer?.onBackPressed() == true -> {
                true
            }
            shouldUseSharedTransition() -> {
                // Exits with a plain finish and a slide-to-bottom animation instead of a reversed
                // shared-element transition.
                finish()
                overridePendingTransition(0, R.anim.video_detail_out_to_bottom)
                true
            }
            else -> super.onBackEvent()
        }
    }

    override fun onEvent(event: VideoEvent) {
        // 监听到当前视频播放则自动滚动到此视频
        // 播放结束则自动再下翻
        when (event.name) {
            "video_renderer_start" -> {
                autoAdvance = false
                val position = findCurrentPosition()
                // findCurrentPosition returns -1 when there is no player, and that falls outside
                // the range here.
                if (position in 0 until adapter.itemCount) {
                    val bounds = immersedDecoration.getHighlightBounds()
                    // The bounds stay empty until the decoration has drawn a current row.
                    if (!bounds.isEmpty) {
                        // 往上滚动一点，item 的位置的 top 值
                        recyclerView.smoothScrollBy(0, bounds.top)
                    }
                    currentFeed = feeds[position]
                }
            }
            "video_complete" -> {
                autoAdvance = true
                // From position 3 this asks for row 4; the last row, or a row that is not yet laid
                // out, is ignored by scrollToPosition.
                scrollToPosition(findCurrentPosition() + 1)
            }
            else -> Unit
        }
    }

    override fun initUi() {
        super.initUi()
        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        // The wrapper is kept as refreshView for load-more state, and the inner RecyclerView it
        // holds is used for everything else.
        recyclerView = findViewById<SmartRefreshRecycleView>(R.id.recycler).also {
            refreshView = it
        }.recycleView
        adapter = FeedAdapter(ListContext(this, this, impressionManager), delegates).apply {
            onCreate()
            // 接管action处理
            setActionConsumer { holder, action -> onItemAction(holder, action) }
            listContext.extra.putBoolean("video_cover_to_immersed", true)
        }
        recyclerView.layoutManager = SafeLinearLayoutManager(this)
        // 遮罩与初始化定位
        immersedDecoration = object : ImmersedDecoration() {
            override fun getCurrentPosition(): Int {
                return findCurrentPosition()
            }
        }
        recyclerView.addItemDecoration(immersedDecoration)
        recyclerView.adapter = adapter
        listController = adapter.defaultController
        // At this point feeds holds only the source item, so it becomes row 0.
        listController.prependFeeds(feeds)

        // The first page and every load-more call the same refresh, and the results arrive in
        // onFeedsLoaded.
        presenter.refresh()
        refreshView.setOnLoadMoreListener {
            presenter.refresh()
            recyclerView.stopScroll()
        }

        // Until this runs, listPlayer is null and findCurrentPosition returns -1, so the
        // decoration highlights row 0.
        recyclerView.postDelayed({
            initPlayer()
        }, 200L)

        // 有可复用组件时使用共享元素转场
        if (shouldUseSharedTransition()) {
            // Entry is postponed until the shared view exists, and it is then started after 300 ms
            // no matter what.
            ActivityCompat.postponeEnterTransition(this)
            ActivityCompat.setEnterSharedElementCallback(this, sharedElementCallback)
            // 先hide了，等转场动画结束再显示
            recyclerView.visibility = View.INVISIBLE
            recyclerView.postDelayed({
                ActivityCompat.startPostponedEnterTransition(this)
            }, 300L)
            // When the window has no shared-element enter transition, the Elvis branch shows the
            // list straight away, so it never stays invisible.
            window.sharedElementEnterTransition?.addListener(object : TransitionEndListener() {
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                    showRecyclerView()
                }
            })
                    // 异常情况下兜底显示出来
                    ?: showRecyclerView()
        } else {
            showRecyclerView()
        }
    }

    override fun initArgs() {
        super.initArgs()
        // 恢复一下可复用的组件
        reusedComponents = ReusableComponentsHelper.restoreComponents()
        hasReusableComponents = reusedComponents.isNotEmpty()
        // 选择传递过来的
        val feed = intent.getSerializableExtra(SOURCE_ITEM_KEY)
        // On a bad extra the activity finishes, but the lateinit fields still get placeholder
        // values, because onCreate goes on to initUi, which uses the presenter; feeds stays empty.
        if (feed !is Feed) {
            Logger.e(TAG, "illegal source feed item: $feed")
            finish()
            sourceItem = Feed()
            presenter = RecommendFeedPresenter("", this)
            return
        }
        sourceItem = feed
        presenter = RecommendFeedPresenter(sourceItem.item_detail.item_id, this)

        feeds.add(sourceItem)
    }

    override fun onFeedsLoaded(list: List<Feed>?) {
        // Results that arrive after finishing are dropped.
        if (isFinishing) return
        // A null or empty page ends load-more for good.
        if (list.isNullOrEmpty()) {
            refreshView.setNoMoreData(true)
        } else {
            // The adapter and feeds are appended together so that their indices stay aligned.
            listController.appendFeeds(list)
            feeds.addAll(list)
            refreshView.finishLoadMore()
        }
        // Re-aligns the playing row after the list has grown.
        recyclerView.post {
            scrollToPosition(findCurrentPosition())
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        return PageInfo.create("immersion")
    }

    @Subscribe
    fun onItemEvent(event: ItemCompletion) {
        // Only a completion of the current feed's item counts.
        if (event.itemId == currentFeed?.item_detail?.item_id && event.completed) {
            recyclerView.postDelayed({
                // After the 300 ms delay, it acts only when the base class state is 1 or 2.
                if (state == 1 || state == 2) {
                    listPlayer?.release()
                    // indexOf uses Feed equality; the next row's index is passed on, and
                    // scrollToPosition drops it if it is out of range.
                    scrollToPosition(feeds.indexOf(currentFeed!!) + 1)
                }
            }, 300L)
        }
    }

    private fun onItemAction(holder: ListViewHolder<*>, action: Action): Boolean {
        if (holder is BlockViewHolder<*>) {
            val data = holder.data
            // Tapping a row other than the current one scrolls to that row and consumes the
            // action.
            if (data is Feed && data != currentFeed) {
                // 触摸了其它视频，滚动过去
                scrollToPosition(holder.adapterPosition)
                return true
            }
        }
        return false
    }

    /**
     * Shared-element transitions require API 21 or above.
     */
    private fun shouldUseSharedTransition(): Boolean =
        hasReusableComponents && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
    }

    private fun findCurrentPosition(): Int {
        return listPlayer?.currentPosition ?: -1
    }

    /**
     * Quietly ignores positions out of range, landscape orientation, and rows that are not
     * currently laid out; otherwise it scrolls by the row's top, so a row at top 800 scrolls 800
     * px to the top.
     */
    private fun scrollToPosition(position: Int) {
        if (position < 0 || position >= adapter.itemCount ||
            resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        ) {
            return
        }
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)?.itemView ?: return
        recyclerView.smoothScrollBy(0, viewHolder.top)
    }

    private fun initPlayer() {
        if (listPlayer == null) {
            listPlayer = object : ListPlayerHelper(this@ImmersedVideoActivity.recyclerView, R.id.player_container) {
                override fun createPlayer(container: ListPlayerContainer, videoParams: VideoParams, components: Collection<IComponent>): VideoPlayer {
                    Logger.i("ListPlayerHelper", "will play: ${videoParams.sceneTag}, source item: ${sourceItem.item_detail.item_id}, reuse: ${reusedComponents.size}")
                    // 只恢复第一个
                    val reusable = if (videoParams.sceneTag != sourceItem.item_detail.item_id || reusedComponents.isEmpty()) {
                        reusedComponents = emptyList()
                        components
                    } else {
                        reusedComponents
                    }
                    val player = super.createPlayer(container, videoParams, reusable)
                    // Routes the two VIDEO_EVENTS to onEvent.
                    player.registerReceiver(this@ImmersedVideoActivity, VIDEO_EVENTS)
                    return player
                }

                override fun isListPlayerEnabled(): Boolean {
                    return true
                }
            }
        }
        // 移动一下触发自动播放
        recyclerView.smoothScrollBy(0, -1)
    }

    /**
     * 遮盖非当前的其它item，由子类去实现找到当前项的位置
     */
    internal abstract class ImmersedDecoration : RecyclerView.ItemDecoration() {

        /**
         * Reused on each draw; it holds the last-drawn bounds of the current row and keeps them
         * after that row scrolls off screen.
         */
        private val highlightBounds = Rect()
        private val dimBounds = Rect()
        private val dimPaint = Paint().apply {
            color = ContextCompat.getColor(App.context(), R.color.black_60)
            isAntiAlias = true
        }

        /**
         * Returns the live Rect rather than a copy, so callers see the result of the most recent
         * draw.
         */
        fun getHighlightBounds(): Rect = highlightBounds

        /**
         * Drawing over the children puts the dim layer on top of each row's content.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, parent, state)
            val childCount = parent.childCount
            val position = getCurrentPosition()
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index)
                // Adapter position of the child, compared with the current position; with no
                // player (-1), row 0 is treated as current.
                val index2 = parent.getChildAdapterPosition(child)
                // 找到那个有视频项
                if ((position == -1 && index2 == 0) ||
                        (position == index2)) {
                    parent.getDecoratedBoundsWithMargins(child, highlightBounds)
                } else {
                    parent.getDecoratedBoundsWithMargins(child, dimBounds)
                    // Every child that is not current is covered by a rectangle in the black_60
                    // colour.
                    canvas.drawRect(dimBounds, dimPaint)
                }
            }
        }

        abstract fun getCurrentPosition(): Int
    }
}
