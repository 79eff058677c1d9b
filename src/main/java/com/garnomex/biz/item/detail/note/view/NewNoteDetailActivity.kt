/*
 * Shows a note's detail page as a single NoteDetailFragment inside a view pager. Callers launch it
 * through start or startForResult, which copy a GoDetailOptionalParam into intent extras. initArgs
 * reads those extras back into fields, initFragments passes a routing subset to the fragment as
 * arguments, and prepareNoteData turns the header, counts and images into Profile, Complex and
 * Multi objects that seed the shared NoteDetailViewModel. onCreate fixes the order of these steps
 * and stamps timing values on the view model between them. The activity also answers tracking
 * queries, handing page info to the current fragment and reporting stay time since the last
 * resume.
 */
package com.garnomex.biz.item.detail.note.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.ReadProgressTracker
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.biz.item.detail.note.viewmodel.NoteDetailViewModel
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.ExtraProperties
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.Profile
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StayItem
import com.garnomex.lib.base.utils.safeGet
import java.io.Serializable

/**
 * Every field below starts at a default and is overwritten from the launching intent in initArgs;
 * IStayPage is met through getStayItem.
 */
class NewNoteDetailActivity : BaseActivity(), IStayPage {

    private lateinit var viewModel: NoteDetailViewModel
    private lateinit var noteViewPager: BCYViewPager
    /**
     * Pages for the pager adapter, filled once by initFragments; initData sizes both the adapter
     * count and offscreenPageLimit from it, so it must be filled before initData runs.
     */
    private val fragmentList: ArrayList<Fragment> = arrayListOf()
    private var imageList: List<ClearMulti>? = null
    private lateinit var noteDetailFragment: NoteDetailFragment

    private var itemId: String = ""
    private var contentType: String = ""
    private var commentId: String = ""
    private var ruleId: String = ""

    private var actionSource: String = ""
    private var recommendType: String = ""

    private var fromComment: Boolean = false

    private var fromSelectedComment: Boolean = false

    private var orderType: String = ""
    private var itemOffset: String = ""
    private var fromPush: Boolean = false
    private var historyFromComment = false
    private var showReplyType: String = HOT_SORT_TYPE

    /**
     * Reset on every onResume, so getStayItem measures only the span since the latest resume.
     */
    private var pageStartTime: Long = 0L

    // header
    private var authorName = ""
    private var avatar = ""
    private var content = ""
    private var followState = ""
    private var valueUser = false

    private var rights: List<CyxRight>? = null

    private var userLiked: Boolean = false
    private var likeCount: Int = 0
    private var replyCount: Int = 0
    private var favorNum: Int = 0
    private var userFavored: Boolean = false

    // atUsers
    private var atUsers: List<AtUser>? = null
    private var extraProperties: ExtraProperties? = null

    private var viewCount: String? = null
    /**
     * initArgs replaces the 1 with DEFAULT_ZERO when the extra is absent, so 1 only holds before
     * initArgs runs.
     */
    private var visibleStatus = 1
    private var postTags: List<TagDetail>? = null
    private var ctime: String = ""
    private var visibleLevel: Int = 0
    /**
     * When no extra arrives, initArgs keeps -1 for the two collection item values but falls back
     * to -2 for collectionId.
     */
    private var collectionItemCtime: Int = -1
    private var collectionItemOt: Double = -1.0
    private var authorId: String = ""
    private var collectionId: Int = -1


    var process: ReadProgressTracker = ReadProgressTracker()
        set(value) {
            field = value
        }

    companion object{
        /**
         * Extra names written by start and startForResult and read by initArgs; initFragments
         * reuses several as fragment argument names, so renaming one changes both the intent and
         * the bundle contract.
         */
        const val VIEW_COUNT_KEY = "view_count"
        const val VISIBLE_STATUS_KEY = "visible_status"
        const val POST_TAGS_KEY = "post_tags"
        const val CTIME_KEY = "c_time"
        const val VISIBLE_LEVEL_KEY = "visible_Level"
        const val DEFAULT_ZERO = 0
        /**
         * Read in initArgs, but neither start nor startForResult writes ORDER_TYPE_KEY or
         * ITEM_OFFSET_KEY, so launches through them leave orderType and itemOffset empty.
         */
        const val ORDER_TYPE_KEY = "order_type"
        const val ITEM_OFFSET_KEY = "item_offset"
        const val TYPE_KEY = "type"
        const val ITEM_ID_KEY = "item_id"
        const val AUTHOR_ID_KEY = "authorId"
        const val COLLECTION_ID_KEY = "collection_id"
        const val COLLECTION_ITEM_OT_KEY = "collection_item_ot"
        const val COLLECTION_ITEM_CTIME_KEY = "collection_item_ctime"

        const val AUTHOR_NAME_KEY = "author_name"
        const val EXTRA_PROPERTIES_KEY = "extra_properties"
        const val FOLLOW_STATE_KEY = "follow_state"
        const val AVATAR_KEY = "avatar"
        const val CONTENT_KEY = "content"
        const val VALUE_USER_KEY = "value_User"
        const val RIGHTS_KEY = "rights"
        const val USER_LIKED_KEY = "user_Liked"
        const val LIKE_COUNT_KEY = "like_Count"
        const val REPLY_COUNT_KEY = "reply_count"

        const val FAVOR_NUM_KEY = "favor_num"
        const val USER_FAVORED_KEY = "user_Favored"
        const val IMAGE_LIST_KEY = "image_list"
        const val ACTION_SOURCE_KEY = "action_source"

        const val FROM_COMMENT_KEY = "from_comment"
        const val SHOW_REPLY_TYPE_KEY = "show_reply_type"
        const val HISTORY_FROM_COMMENT_KEY = "history_from_comment"
        const val FROM_SELECTED_COMMENT_KEY = "from_selected_comment"
        const val RECOMMEND_TYPE_KEY = "recommend_type"
        const val RULE_ID_KEY = "rule_id"
        const val COMMENT_ID_KEY = "comment_id"
        const val IS_FROM_PUSH_KEY = "is_from_push"

        const val AT_USERS_KEY = "at_users"

        // 几个更新 header view 的 payload key
        const val PAYLOAD_HEADER_UPDATE_FOCUS = "payload_header_update_focus"
        const val PAYLOAD_AVATAR_GROUP_ADD = "payload_avatar_group_add"
        const val PAYLOAD_AVATAR_GROUP_REMOVE = "payload_avatar_group_remove"

        const val FOLLOW_ONLY_FANS_KEY = "key_follow_user_for_only_fans_can_browse_in_note"

        const val DETAIL_FLAG_52 = 52
        const val DETAIL_FLAG_5 = 5
        const val DETAIL_FLAG_110 = 110
        /**
         * Also used as the branchPage of the fallback PageInfo built in getCurrentPageInfo.
         */
        const val HOT_SORT_TYPE = "hot"

        /**
         * Builds the launch intent from the ids and, when param is non-null, copies each optional
         * field into its own extra. Lists are cast with as? Serializable, so a list whose runtime
         * class is not Serializable is stored as null and read back as null by initArgs. With
         * clearTop the flags are set to FLAG_ACTIVITY_CLEAR_TOP alone, so an existing instance of
         * this activity in the task has the activities above it closed.
         */
        fun start(context: Context,
                  type: String,
                  itemId: String?,
                  actionSource: String?,
                  param: GoDetailOptionalParam?,
                  clearTop: Boolean) {

            val intent = Intent(context, NewNoteDetailActivity::class.java)
            intent.putExtra(TYPE_KEY, type)
            intent.putExtra(ITEM_ID_KEY, itemId)
            intent.putExtra(ACTION_SOURCE_KEY, actionSource)
            param?.let {
                intent.putExtra(RECOMMEND_TYPE_KEY, it.recommendType)
                intent.putExtra(POST_TAGS_KEY, it.postTags as? Serializable)
                intent.putExtra(VISIBLE_STATUS_KEY, it.visibleStatus)
                intent.putExtra(COLLECTION_ITEM_CTIME_KEY, it.collectionItemCtime)
                intent.putExtra(COLLECTION_ITEM_OT_KEY, it.collectionItemOt)
                intent.putExtra(VISIBLE_LEVEL_KEY, it.visibleLevel)
                intent.putExtra(CTIME_KEY, it.ctime)
                intent.putExtra(VIEW_COUNT_KEY, it.viewCount)
                intent.putExtra(IMAGE_LIST_KEY, it.imageList as? Serializable)
                intent.putExtra(RULE_ID_KEY, it.ruleId)
                intent.putExtra(FROM_COMMENT_KEY, it.isFromComment)
                intent.putExtra(AUTHOR_ID_KEY, it.authorId)
                intent.putExtra(COLLECTION_ID_KEY, it.collectionId)
                intent.putExtra(FOLLOW_STATE_KEY, it.followState)
                intent.putExtra(AUTHOR_NAME_KEY, it.uname)
                intent.putExtra(AVATAR_KEY, it.avatar)
                intent.putExtra(CONTENT_KEY, it.content)
                intent.putExtra(VALUE_USER_KEY, it.valueUser)
                intent.putExtra(RIGHTS_KEY, it.rights as? Serializable)
                intent.putExtra(USER_LIKED_KEY, it.isUserLiked)
                intent.putExtra(LIKE_COUNT_KEY, it.likeCount)
                intent.putExtra(REPLY_COUNT_KEY, it.reply_count)
                intent.putExtra(FAVOR_NUM_KEY, it.favor_num)
                intent.putExtra(USER_FAVORED_KEY, it.isUserFavored)
                intent.putExtra(FROM_SELECTED_COMMENT_KEY, it.isFromSelectedComment)
                intent.putExtra(HISTORY_FROM_COMMENT_KEY, it.isHistoryFromComment)
                intent.putExtra(COMMENT_ID_KEY, it.commentId)
                intent.putExtra(IS_FROM_PUSH_KEY, it.isFromPush)
                intent.putExtra(SHOW_REPLY_TYPE_KEY, it.replyType)
                intent.putExtra(EXTRA_PROPERTIES_KEY, it.extraProperties as? Serializable)
                intent.putExtra(AT_USERS_KEY, it.atUsers as? Serializable)
            }
            if (clearTop) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
        }

        /**
         * Same extras as start, but launched with startActivityForResult so the caller's
         * onActivityResult receives requestCode; there is no clearTop option, and a null type
         * becomes an empty contentType in initArgs.
         */
        fun startForResult(activity: Activity,
                           requestCode: Int,
                           type: String?,
                           itemId: String?,
                           actionSource: String?,
                           param: GoDetailOptionalParam?) {

            val intent = Intent(activity, NewNoteDetailActivity::class.java)
            intent.putExtra(TYPE_KEY, type)
            intent.putExtra(ITEM_ID_KEY, itemId)
            intent.putExtra(ACTION_SOURCE_KEY, actionSource)
            param?.let {
                intent.putExtra(RECOMMEND_TYPE_KEY, it.recommendType)
                intent.putExtra(COLLECTION_ITEM_CTIME_KEY, it.collectionItemCtime)
                intent.putExtra(COLLECTION_ITEM_OT_KEY, it.collectionItemOt)
                intent.putExtra(POST_TAGS_KEY, it.postTags as? Serializable)
                intent.putExtra(VISIBLE_STATUS_KEY, it.visibleStatus)
                intent.putExtra(VISIBLE_LEVEL_KEY, it.visibleLevel)
                intent.putExtra(CTIME_KEY, it.ctime)
                intent.putExtra(VIEW_COUNT_KEY, it.viewCount)
                intent.putExtra(IMAGE_LIST_KEY, it.imageList as? Serializable)
                intent.putExtra(RULE_ID_KEY, it.ruleId)
                intent.putExtra(FROM_COMMENT_KEY, it.isFromComment)

                intent.putExtra(AUTHOR_ID_KEY, it.authorId)
                intent.putExtra(COLLECTION_ID_KEY, it.collectionId)

                intent.putExtra(FOLLOW_STATE_KEY, it.followState)
                intent.putExtra(AUTHOR_NAME_KEY, it.uname)
                intent.putExtra(AVATAR_KEY, it.avatar)
                intent.putExtra(CONTENT_KEY, it.content)
                intent.putExtra(VALUE_USER_KEY, it.valueUser)
                intent.putExtra(RIGHTS_KEY, it.rights as? Serializable)
                intent.putExtra(USER_LIKED_KEY, it.isUserLiked)
                intent.putExtra(LIKE_COUNT_KEY, it.likeCount)
                intent.putExtra(REPLY_COUNT_KEY, it.reply_count)
                intent.putExtra(FAVOR_NUM_KEY, it.favor_num)
                intent.putExtra(USER_FAVORED_KEY, it.isUserFavored)
                intent.putExtra(FROM_SELECTED_COMMENT_KEY, it.isFromSelectedComment)
                intent.putExtra(HISTORY_FROM_COMMENT_KEY, it.isHistoryFromComment)
                intent.putExtra(COMMENT_ID_KEY, it.commentId)
                intent.putExtra(IS_FROM_PUSH_KEY, it.isFromPush)
                intent.putExtra(SHOW_REPLY_TYPE_KEY, it.replyType)
                intent.putExtra(EXTRA_PROPERTIES_KEY, it.extraProperties as? Serializable)
                intent.putExtra(AT_USERS_KEY, it.atUsers as? Serializable)
            }

            activity.startActivityForResult(intent, requestCode)

        }
    }

    /**
     * Called from onCreate after initArgs; noteViewPager must be bound here before initData sets
     * its adapter, and getCurrentPageInfo checks whether this binding has happened.
     */
    override fun initUi() {
        super.initUi()
        noteViewPager = findViewById(R.id.note_detail_pager)
    }

    /**
     * Order matters: initArgs fills the fields, initUi binds the pager, initFragments builds the
     * fragment from those fields, and initData needs both the pager and a filled fragmentList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setEnableMonitorFPS(true)
        viewModel = ViewModelProviders.of(this).get(NoteDetailViewModel::class.java)
        super.onCreate(savedInstanceState)
        // enterTime, preDataStartLoadTime and preDataPreparedTime are absolute millisecond
        // timestamps, while layoutCreatedTime stores an elapsed span: entering at 1,000 ms and
        // finishing initFragments at 1,180 ms stores 180.
        viewModel.timing.enterTime = System.currentTimeMillis()
        setContentView(layoutInflater.inflate(R.layout.activity_note_detail_new, null))
        immersive()
        changeStatusBarColorDark()
        viewModel.timing.preDataStartLoadTime = System.currentTimeMillis()
        initArgs()
        initUi()
        initFragments()
        viewModel.timing.layoutCreatedTime = System.currentTimeMillis() - viewModel.timing.enterTime

        initData()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the stay clock used by getStayItem each time the page returns to the
        // foreground.
        pageStartTime = System.currentTimeMillis()
    }

    /**
     * Missing string extras become empty strings, missing numbers take the default given per call,
     * and missing lists become null; after this runs, viewCount is non-null even though its type
     * allows null.
     */
    override fun initArgs() {
        super.initArgs()

        collectionId = intent.getIntExtra(COLLECTION_ID_KEY, -2)
        authorId = intent.getStringExtra(AUTHOR_ID_KEY) ?: ""
        collectionItemOt = intent.getDoubleExtra(COLLECTION_ITEM_OT_KEY, -1.0)
        collectionItemCtime = intent.getIntExtra(COLLECTION_ITEM_CTIME_KEY, -1)
        viewCount = intent.getStringExtra(VIEW_COUNT_KEY) ?: ""
        ctime = intent.getStringExtra(CTIME_KEY) ?: ""
        visibleStatus = intent.getIntExtra(VISIBLE_STATUS_KEY, DEFAULT_ZERO)
        visibleLevel = intent.getIntExtra(VISIBLE_LEVEL_KEY, DEFAULT_ZERO)
        // The as? cast checks only that the object is a List; element types are not checked at
        // runtime because of erasure.
        postTags = intent.getSerializableExtra(POST_TAGS_KEY) as? List<TagDetail>
        // A missing extra yields an empty string, so contentType, itemId and actionSource are
        // never null.
        contentType = intent.getStringExtra(TYPE_KEY)?.orEmpty() ?: ""
        itemId = intent.getStringExtra(ITEM_ID_KEY)?.orEmpty() ?: ""
        actionSource = intent.getStringExtra(ACTION_SOURCE_KEY)?.orEmpty() ?: ""
        fromComment = intent.getBooleanExtra(FROM_COMMENT_KEY, false)
        historyFromComment = intent.getBooleanExtra(HISTORY_FROM_COMMENT_KEY, false)
        fromSelectedComment = intent.getBooleanExtra(FROM_SELECTED_COMMENT_KEY, false)
        recommendType = intent.getStringExtra(RECOMMEND_TYPE_KEY) ?: ""
        commentId = intent.getStringExtra(COMMENT_ID_KEY) ?: ""
        ruleId = intent.getStringExtra(RULE_ID_KEY) ?: ""
        fromPush = intent.getBooleanExtra(IS_FROM_PUSH_KEY, false)
        showReplyType = intent.getStringExtra(SHOW_REPLY_TYPE_KEY) ?: HOT_SORT_TYPE
        orderType = intent.getStringExtra(ORDER_TYPE_KEY) ?: ""
        itemOffset = intent.getStringExtra(ITEM_OFFSET_KEY) ?: ""

        authorName = intent.getStringExtra(AUTHOR_NAME_KEY) ?: ""
        avatar = intent.getStringExtra(AVATAR_KEY) ?: ""
        content = intent.getStringExtra(CONTENT_KEY) ?: ""
        followState = intent.getStringExtra(FOLLOW_STATE_KEY) ?: ""
        valueUser = intent.getBooleanExtra(VALUE_USER_KEY, false)

        imageList = intent.getSerializableExtra(IMAGE_LIST_KEY) as? List<ClearMulti>
        // property
        rights = intent.getSerializableExtra(RIGHTS_KEY) as? List<CyxRight>
        userLiked = intent.getBooleanExtra(USER_LIKED_KEY, false)
        likeCount = intent.getIntExtra(LIKE_COUNT_KEY, 0)
        replyCount = intent.getIntExtra(REPLY_COUNT_KEY, 0)
        favorNum = intent.getIntExtra(FAVOR_NUM_KEY, 0)
        userFavored = intent.getBooleanExtra(USER_FAVORED_KEY, false)

        // atuser
        atUsers = intent.getSerializableExtra(AT_USERS_KEY) as? List<AtUser>
        // Read twice; a non-null extra that is not an ExtraProperties makes the hard cast throw
        // ClassCastException, while a missing one leaves extraProperties null.
        if (intent.getSerializableExtra(EXTRA_PROPERTIES_KEY) != null) {
            extraProperties = intent.getSerializableExtra(EXTRA_PROPERTIES_KEY) as ExtraProperties
        }
    }


    /**
     * Creates the only page. The bundle carries routing and comment-related values; header data
     * such as author name, counts and images is not in it and goes into the view model in
     * prepareNoteData instead.
     */
    private fun initFragments() {
        noteDetailFragment = NoteDetailFragment()
        val args = Bundle().apply {
            putString(ITEM_ID_KEY, itemId)
            putString(AUTHOR_ID_KEY, authorId)
            putString(TYPE_KEY, contentType)
            putInt(COLLECTION_ID_KEY, collectionId)
            putInt(COLLECTION_ITEM_CTIME_KEY, collectionItemCtime)
            putDouble(COLLECTION_ITEM_OT_KEY, collectionItemOt)
            // initArgs reads SHOW_REPLY_TYPE_KEY, so the fragment receives HOT_SORT_TYPE
            // from here only when the extra is absent.
            putString(SHOW_REPLY_TYPE_KEY, showReplyType)
            putBoolean(FROM_COMMENT_KEY, fromComment)
            putBoolean(FROM_SELECTED_COMMENT_KEY, fromSelectedComment)
            putString(RULE_ID_KEY, ruleId)
            putString(ACTION_SOURCE_KEY, actionSource)
            putBoolean(HISTORY_FROM_COMMENT_KEY, historyFromComment)
            putString(RECOMMEND_TYPE_KEY, recommendType)
        }

        // The fragment is wired to this activity and given its arguments before it joins the list
        // the adapter reads.
        noteDetailFragment.nextHandler = this
        noteDetailFragment.arguments = args
        fragmentList.add(noteDetailFragment)
    }

    /**
     * prepareNoteData runs before the adapter is attached, so any prefilled note is already in the
     * view model by the time the pager can create its fragment.
     */
    override fun initData() {
        prepareNoteData()
        noteViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getCount() = fragmentList.size

            override fun getItem(position: Int) = fragmentList[position]
        }
        // The limit equals the page count, so no page in fragmentList is destroyed for being
        // offscreen.
        noteViewPager.offscreenPageLimit = fragmentList.size
        noteViewPager.currentItem = 0
    }

    /**
     * Rebuilds the item the caller passed in as a Complex with a Profile, plus one Multi per
     * image, and hands them with the text to viewModel.initNote; it then marks timing as preloaded
     * and records whether the first image is already in the image loader's disk cache.
     */
    private fun prepareNoteData() {
        // Any non-empty image list or non-empty content lets the prefill run; with neither,
        // nothing reaches the view model and the preload timing values stay unset.
        if (imageList.isNullOrEmpty() && imageList?.safeGet(0)?.detailPath == null && TextUtils.isEmpty(content)) {
            return
        }
        val profile = Profile()
        profile.uid = authorId
        profile.uname = authorName
        profile.avatar = avatar
        profile.followstate = followState
        // Booleans are converted to the model's types: valueUser becomes 1 or 0 and, below,
        // userFavored becomes the string true or false.
        profile.setValue_user(if (valueUser) 1 else 0)
        profile.rights = rights
        val complex = Complex()
        complex.profile = profile
        // Only a non-null value replaces whatever extraProperties the new Complex already holds.
        extraProperties?.let {
            complex.extraProperties = it
        }
        complex.setUser_liked(userLiked)
        complex.plain = content
        complex.like_count = likeCount.toLong()
        complex.reply_count = replyCount
        complex.favor_num = favorNum
        complex.setUser_favored(userFavored.toString())
        complex.setView_count(viewCount)
        complex.visibleLevel = visibleLevel
        complex.visibleStatus = visibleStatus
        complex.setPost_tags(postTags)
        complex.ctime = ctime

        val noteData: MutableList<Multi> = ArrayList()
        // Images keep their order; each ClearMulti maps to one Multi with height and width
        // narrowed by toInt and paths, visible level, ratio and format copied across.
        imageList?.forEach {
            Multi().apply {
                h = it.h.toInt()
                w = it.w.toInt()
                path = it.detailPath
                origin = it.detailOriginPath
                setVisibleLevel(it.getVisibleLevel())
                ratio = it.ratio
                format = it.format
                noteData.add(this)
            }
        }
        val noteContent = NoteContent(noteData, content, atUsers, itemId, userLiked)
        viewModel.initNote(complex, noteContent)
        viewModel.timing.preDataPreparedTime = System.currentTimeMillis()
        viewModel.timing.preLoaded = true
        // True only when the image loader finds a disk cache file for the first image's
        // detailPath.
        viewModel.timing.imagePreLoaded = XImageLoader
            .getInstance()
            .getDiskCacheFile(imageList?.safeGet(0)?.detailPath) != null
    }

    /**
     * After the base handling, every result is passed unchanged to the first NoteDetailFragment in
     * fragmentList, if there is one, whatever the requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = fragmentList.firstOrNull {
            it is NoteDetailFragment
        }
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Once initUi has bound noteViewPager, the answer comes from the fragment at the current pager
     * position if it implements IPage, else the stored currentPageInfo. Before that, a detail
     * PageInfo is created once and the item, type and author ids are added to it.
     */
    override fun getCurrentPageInfo(): PageInfo {

        if (this::noteViewPager.isInitialized) {
            return (fragmentList.safeGet(noteViewPager.currentItem) as? IPage)?.currentPageInfo ?: currentPageInfo
        }

        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("detail")
            currentPageInfo.branchPage = HOT_SORT_TYPE
        }
        currentPageInfo.addParams("item_id", itemId)
        currentPageInfo.addParams("item_type", contentType)
        // Relies on detailState already holding a value; if it is null the !! throws
        // NullPointerException.
        currentPageInfo.addParams("author_id", viewModel.detailState.value!!.uid)

        // When the entrance carries params, the detail state's log params are combined with the
        // entrance's request_id and merged into the page info.
        if (entranceInfo?.params != null) {
            val pb: LogPb = LogPb.create(viewModel.detailState.value!!.logParams)
                    .setRequestId(entranceInfo!!.params.getString("request_id"))
            currentPageInfo!!.addParams(pb.params)
        }

        return currentPageInfo
    }

    /**
     * stayTime counts from the latest onResume: resumed at 10,000 ms and called at 13,500 ms gives
     * 3,500. Like getCurrentPageInfo, it needs detailState to be set, since both ids are read
     * through !!.
     */
    override fun getStayItem(): StayItem {

        val item = StayItem()
        item.id = viewModel.detailState.value!!.item_id
        item.type = viewModel.detailState.value!!.type
        item.stayTime = System.currentTimeMillis() - pageStartTime
        item.params = ITrackHandler.freezeTrackParams(this)
        return item

    }

    override fun onStart() {
        super.onStart()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

    }

}
