/*
 * Shows an item that is opened as a restricted page rather than the normal detail screen. It takes
 * an item id from the intent, fetches the item detail and fills a serial collection strip and an
 * author bar from the result. Expanding the author bar loads recommended users once and caches
 * them in a field, so later toggles only expand or collapse the recommend layout. Previous and
 * next collection navigation arrives through EventCenter, which is observed only while resumed,
 * and replaces this page with the target item. EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.garnomex.biz.item.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.calvito.bcywebview.api.BCYUserApi
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.wrapper.SerialCollectionView
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.NovelCollection
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar.AuthorInfo
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar.OnAuthorBarClickListener
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.monitor.stack.ErrorLogger
import com.bytedance.common.utility.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class ItemForbiddenActivity : BaseActivity(),EventObserver {

    companion object {

        /**
         * Intent extra key that start writes and initArgs reads back as the item id.
         */
        const val PARAM_ITEM_ID = "param_item_id"

        @JvmStatic
        fun start(context: Context, itemId: String) {
            val intent = Intent(context, ItemForbiddenActivity::class.java)
            intent.putExtra(PARAM_ITEM_ID, itemId)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null when the extra is absent, and is then sent as is in the detail request.
     */
    private var itemId: String? = null
    /**
     * Null until the detail request returns data, so event handlers and recommendation loading
     * read it through safe calls.
     */
    private var itemDetail: Complex? = null
    /**
     * An empty list means either not loaded yet or loaded with no users, so either way the next
     * expand sends a new request.
     */
    private var recommendUsers: List<RecommendUser> = ArrayList()

    private lateinit var authorBar: DetailAuthorBar
    private lateinit var recommendUserLayout: RecommendUserLayout
    private lateinit var backIcon: View
    private lateinit var collectionHolder: SerialCollectionView

    /**
     * Order matters: the layout must be set before initUi looks up views, and initArgs must run
     * before initData because the request needs itemId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_forbidden)
        unDoimmersive()
        initArgs()
        initUi()
        initData()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Observing only while resumed keeps collection events from acting on a page in the
        // background.
        EventCenter.addObserver(this)
        recommendUserLayout.displaying = true
    }

    override fun onPause() {
        super.onPause()
        EventCenter.removeObserver(this)
        recommendUserLayout.displaying = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handles collection navigation: it reads the neighbour from the loaded detail and does
     * nothing if the detail or neighbour is missing.
     */
    override fun onEvent(event: EventData) {
        if ("collection_go_next" == event.key) {
            var next: NovelCollection.CollectionInnerInfo? = null;
            itemDetail?.apply {
                next = itemDetail?.collection_data?.next
            }
            if (next == null) {
                return
            }
            EntranceManager.getInstance().setEntrance("next_serial")
            // A visibleStatus of 0 opens the neighbour as another restricted page; any other value
            // opens the normal detail with request code 5432 and source "next". Both branches
            // finish this page.
            if(next?.visibleStatus==0){
                CMC.getService(IItemService::class.java).goForbiddenItemDetail(this, next?.item_id);
                finish()
            }else {
                CMC.getService(IItemService::class.java)?.goDetailForResult(
                    this, 5432, next?.type,
                    next?.item_id,
                    "next",
                    null
                )
                finish()
            }
            // Runs after finish so the switch to the neighbour uses the fade animations instead of
            // the default transition.
            overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        } else if ("collection_go_pre" == event.key) {
            EntranceManager.getInstance().setEntrance("previous_serial")
            var pre: NovelCollection.CollectionInnerInfo? = null;
            itemDetail?.apply {
                pre = itemDetail?.collection_data?.prev
            }
            if (pre == null) {
                return
            }

            // Same routing as the next branch, with source "previous"; here finish is called once
            // after either branch.
            if(pre?.visibleStatus==0) {
                CMC.getService(IItemService::class.java).goForbiddenItemDetail(this, pre?.item_id);
            }else {
                CMC.getService(IItemService::class.java)?.goDetailForResult(
                    this, 5432, pre?.type,
                    pre?.item_id,
                    "previous",
                    null
                )
            }

            finish()
            overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        }
    }

    override fun initArgs() {
        super.initArgs()
        itemId = intent.getStringExtra(PARAM_ITEM_ID)
    }

    override fun initUi() {
        super.initUi()
        authorBar = findViewById(R.id.author_bar)
        backIcon = findViewById(R.id.base_action_bar_home)
        backIcon?.setOnClickListener {
            finish()
        }
        recommendUserLayout = findViewById<RecommendUserLayout>(R.id.item_forbidden_recommend_user_layout).apply {
            setNextHandler(this@ItemForbiddenActivity)
        }
        // The container id comes from the base module's resources, not this module's R.
        collectionHolder = SerialCollectionView(findViewById(com.garnomex.biz.base.R.id.collection_holder), null)
        authorBar.setNextHandler(this);
    }

    override fun initData() {
        super.initData()
        // The detail request carries the current session token and the item id.
        var request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", itemId)
        BCYCaller.call(
                BCYCaller.getService(ItemApi::class.java).getItemDetail(request),
                object : BCYDataCallback<Complex>() {
                    // Null data is ignored, which leaves the collection strip and author bar
                    // unbound.
                    override fun onDataResult(data: Complex?) {
                        if (data == null)
                            return
                        itemDetail = data!!
                        bindCollectionHolder(data!!)
                        // Without a profile, bindAuthorBar is skipped, so the bar also gets no
                        // click listener.
                        if (data.profile != null) bindAuthorBar(data)
                    }
                })
    }


    /**
     * When collection_data is null, the holder's visibility is left untouched; otherwise it is
     * shown or hidden by validity.
     */
    private fun bindCollectionHolder(itemDetail: Complex) {
        if (itemDetail.collection_data == null) return
        if (isCollectionValid(itemDetail)) {
            collectionHolder.show()
            collectionHolder.bind(itemDetail.collection_data, this, "serial_top_follow")
        } else {
            collectionHolder.hide()
        }
    }

    /**
     * Both the collection id and the title must be non-empty; for example, id "12" with an empty
     * title counts as invalid and the holder is hidden.
     */
    private fun isCollectionValid(itemDetail: Complex): Boolean {
        with(itemDetail.collection_data) {
            return !StringUtils.isEmpty(collection_id) && !StringUtils.isEmpty(title)
        }
    }

    private fun bindAuthorBar(itemDetail: Complex) {
        val authorInfo = AuthorInfo()
        val profile = itemDetail.profile

        // Follow and view data are filled only when status is 1. followType is 2 when the item's
        // uid equals the signed-in user's uid (the viewer is the author) and 1 otherwise.
        if (itemDetail.getStatus() == 1) {
            val self = TextUtils2.isNonEmptyEqual(itemDetail.getUid(), SessionManager.getInstance().getUserSession().getUid())
            authorInfo.followType = if (self) 2 else 1
            authorInfo.followStatus = itemDetail.getProfile().getFollowstate()
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so both "abc" and a missing count give 0.
                authorInfo.viewCount = Integer.parseInt(itemDetail.getView_count())
            } catch (e: NumberFormatException) {
                authorInfo.viewCount = 0
            }

        }
        authorInfo.avatarUrl = profile.getAvatar()
        authorInfo.vip = profile.isValue_user()
        authorInfo.rights = profile.getRights()
        authorInfo.title = profile.getUname()
        // With fans_num "30" and an intro "hi", the subtitle becomes the formatted fans text, then
        // " · hi". With no fans_num, it is the intro alone.
        if (TextUtils.isEmpty(profile.getFans_num())) {
            authorInfo.subtitle = profile.getSelf_intro()
        } else {
            authorInfo.subtitle = getString(com.garnomex.biz.base.R.string.detail_fans_count, profile.getFans_num())
            if (!TextUtils.isEmpty(profile.getSelf_intro())) {
                authorInfo.subtitle = authorInfo.subtitle + " · " + profile.getSelf_intro()
            }
        }

        // Only the first user tag is shown; a null or empty tag list clears the tag name.
        val utags = profile.getUtags()
        if (utags != null && utags.isNotEmpty()) {
            authorInfo.tagName = utags[0].ut_name
        } else {
            authorInfo.tagName = null
        }
        authorInfo.userId = profile.uid
        authorBar.bind(authorInfo)
        authorBar.setOnAuthorBarClickListener(object : OnAuthorBarClickListener {
            // The first expand with nothing cached shows the spinner and loads users; the bar's
            // expanded state is then set by the load callback. Every other toggle directly expands
            // or collapses the layout with source "manual".
            override fun onExpandToggled(expanded: Boolean) {
                if (expanded && CollectionUtils.nullOrEmpty(recommendUsers)) {
                    authorBar.setProgressbarVisibility(View.VISIBLE)
                    loadRecommendUsers(false)
                } else {
                    if (expanded) {
                        recommendUserLayout.expandWithSource("manual")
                    } else {
                        recommendUserLayout.collapseWithSource("manual")
                    }
                    authorBar.setRecommendUsersExpanded(expanded)
                }
            }

            // Reads the activity field rather than the bound parameter, so it checks again that a
            // profile is present before opening that user's page.
            override fun onAuthorBarClick() {
                if (itemDetail?.profile != null) {
                    EntranceManager.getInstance().setEntrance(this@ItemForbiddenActivity)
                    CMC.getService(IUserService::class.java)?.goPerson(
                        this@ItemForbiddenActivity,
                        itemDetail?.profile?.uid
                    )
                }
            }
        })
    }
    /**
     * auto only chooses the source label passed to the layout, "auto" or "manual"; the only call
     * here passes false.
     */
    private fun loadRecommendUsers(auto: Boolean) {
        val uid = itemDetail?.uidLong
        // An author uid of 0 has nothing to recommend from
        if (uid == 0L) {
            // Gives the same feedback as an empty result: a toast, the spinner hidden and the bar
            // collapsed, and it also logs the item id.
            MyToast.show(this, getString(com.garnomex.biz.base.R.string.no_more_recommend_user))
            authorBar.setProgressbarVisibility(View.GONE)
            authorBar.setRecommendUsersExpanded(false)
            ErrorLogger.log("getRecommendUsers uid empty, item id : " + itemDetail?.getItem_id())
            return
        }
        val bcyUserApi = BCYCaller.getService(BCYUserApi::class.java)
        bcyUserApi?.let {
            val request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("type", 3)
                    .addParams("uid", uid)
                    .addParams("source", "item")

            BCYCaller.call(bcyUserApi.getRecommendUserList(request), object : BCYDataCallback<List<RecommendUser>>() {
                override fun onDataResult(data: List<RecommendUser>) {
                    // The result is cached even when empty, so an empty answer leads to a new
                    // request on the next expand.
                    recommendUsers = data
                    authorBar.setProgressbarVisibility(View.GONE)
                    if (CollectionUtils.notEmpty(recommendUsers)) {
                        recommendUserLayout.addRecommendUsers(recommendUsers, true, itemDetail?.uid, if ( auto) "auto" else "manual")
                        authorBar.setRecommendUsersExpanded(true)
                    } else {
                        MyToast.show(this@ItemForbiddenActivity, getString(com.garnomex.biz.base.R.string.no_more_recommend_user))
                        authorBar.setRecommendUsersExpanded(false)
                    }
                }

                // A network error is shown to the user exactly like an empty list, and the cache
                // is left unchanged.
                override fun onDataError(error: BCYNetError) {
                    MyToast.show(this@ItemForbiddenActivity, getString(com.garnomex.biz.base.R.string.no_more_recommend_user))
                    authorBar.setProgressbarVisibility(View.GONE)
                    authorBar.setRecommendUsersExpanded(false)
                }
            })
        }
    }

    @Subscribe
    fun onUserFollowEvent(event: FollowRequest) {
    }

    @Subscribe
    fun onUserStateEvent(event: UnfollowRequest) {
    }
}
