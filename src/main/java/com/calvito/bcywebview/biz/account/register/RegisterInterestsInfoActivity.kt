/*
 * Shows the interest-selection step of registration. It requests recommended tags and works for
 * the user's gender, lays them out in one or two lists according to the server's view style, and
 * sends the user's picks as a follow request. The callback in initData fills the three tag lists
 * and viewStyle, then applyViewStyle binds the adapters. On a network error it falls back to a
 * mixed list parsed from a string resource. Pressing the finish button collects the selected items
 * into selectedTags and the counters, sends them, logs an event and finishes. An experiment flag
 * decides whether the stage service launches right away or onDestroy posts the pending fallback
 * action.
 */
package com.calvito.bcywebview.biz.account.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvito.bcywebview.api.BCYUserApi
import com.calvito.bcywebview.base.applog.logobject.account.FollowNextObject
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.auth.service.ResumeActionManager as PendingActionManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.RecommendTag
import com.garnomex.commonbiz.model.RecommendTagsResp
import com.garnomex.commonbiz.service.stage.service.IStageService as DeepLinkService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils as DimenUtils
import com.garnomex.biz.user.register.CircleOptionAdapter as TagAdapter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.Logger
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 注册流程用户兴趣选择页面。
 *
 * 用于在注册流程（2-B）中展示推荐的标签/作品列表，支持三种视图样式：
 * 0-兴趣优先、1-作品优先、2-混合展示。
 *
 * 页面职责：
 * 1. 从服务器拉取推荐数据
 * 2. 根据用户选择提交关注请求
 * 3. 管理页面状态并埋点
 * 4. 根据实验开关决定直接跳转，或在页面销毁时执行认证服务中的待处理任务
 *
 * @property workTags 作品推荐列表
 * @property interestTags 兴趣标签推荐列表
 * @property mixTags 混合推荐列表（视图样式2时使用）
 * @property viewStyle 视图展示样式，默认值为0
 * @property needsAuthRefresh 销毁时是否需要执行认证服务中的待处理任务
 * @property gender 用户性别，用于获取对应的推荐内容
 * @property workCount 选择的作品数量
 * @property tagCount 选择的标签数量
 * @property firstTagList 第一排标签/作品的RecyclerView
 * @property secondTagList 第二排标签/作品的RecyclerView
 * @property enterMainPage 完成按钮，点击后提交选择
 * @property firstTitle 第一排标题
 * @property secondTitle 第二排标题
 */
class RegisterInterestsInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * These hold the filtered server lists. A list is null when the server sent no such list, the
     * request has not completed, or the fallback parse failed.
     */
    private var workTags: ArrayList<RecommendTag>? = null
    private var interestTags: ArrayList<RecommendTag>? = null
    private var mixTags: ArrayList<RecommendTag>? = null
    /**
     * Starts at 0 (interest-first) and is replaced by the server's value, or by 2 when the request
     * fails. submitSelectedTags reads it again to decide which lists to scan.
     */
    private var viewStyle: Int = 0
    /**
     * Set only by submitSelectedTags when the experiment result is not 1. onDestroy checks it to
     * decide whether to run the pending fallback action.
     */
    private var needsAuthRefresh: Boolean = false
    private var gender: Int = DEFAULT_GENDER
    /**
     * Both counters grow during submitSelectedTags and are read by trackInterestSelection. Their
     * sum is reported as the total hashtag count.
     */
    private var workCount = 0
    private var tagCount = 0

    /**
     * These are assigned in initUi; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firstTagList: RecyclerView
    private lateinit var secondTagList: RecyclerView
    private lateinit var enterMainPage: TextView
    private lateinit var firstTitle: TextView
    private lateinit var secondTitle: TextView

    /** 缓存已访问的View，避免重复调用findViewById。 */
    private var viewCache: HashMap<Int, View>? = null

    /** 用户最终选择提交的标签/作品列表。 */
    private val selectedTags = ArrayList<RecommendTag>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_user_guide_step_2_b)
        // initArgs must run before initData because the request sends gender. initUi must run
        // before initData because the response callback writes to these views.
        initArgs()
        initUi()
        initData()
        initAction()
    }

    override fun initArgs() {
        setSlideable(false)
        // A missing extra leaves gender at 2.
        gender = intent.getIntExtra(GENDER_EXTRA, DEFAULT_GENDER)
    }

    override fun initUi() {
        firstTagList = findViewById(R.id.circle_list_1)
        secondTagList = findViewById(R.id.circle_list_2)
        enterMainPage = findViewById(R.id.enter_main_page)
        firstTitle = findViewById(R.id.circle_title_1)
        secondTitle = findViewById(R.id.circle_title_2)
    }

    override fun initData() {
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().getUserSession().token)
            .addParams("gender", gender)
        BCYCaller.call(
            BCYCaller.getService(BCYUserApi::class.java).getRecommendTags(request),
            object : BCYDataCallback<RecommendTagsResp>() {

                override fun onDataResult(data: RecommendTagsResp?) {
                    onRecommendTagsResult(data)
                }

                // A null response leaves all three lists null and viewStyle 0, so the
                // interest-first titles are set and both lists get null adapters.
                private fun onRecommendTagsResult(resp: RecommendTagsResp?) {
                    workTags = filterNamedTags(resp?.workTags)
                    interestTags = filterNamedTags(resp?.interestTags)
                    mixTags = filterNamedTags(resp?.mixTags)
                    viewStyle = resp?.viewStyle ?: 0
                    applyViewStyle()
                }

                override fun onDataError(error: BCYNetError?) {
                    // On any error the page switches to the mixed layout, fed from a JSON list
                    // stored as a string resource. If that text fails to parse, mixTags keeps its
                    // previous value and only a log line is written.
                    viewStyle = STYLE_MIXED
                    try {
                        val type = object : TypeToken<ArrayList<RecommendTag>>() {}.type
                        mixTags = BCYGson.get().fromJson(
                            getString(R.string.register_fallback_interest_list), type
                        ) as ArrayList<RecommendTag>
                    } catch (e: JsonSyntaxException) {
                        Logger.e(TAG, "Gson解析错误")
                    }
                    applyViewStyle()
                }
            }
        )
    }

    /**
     * 过滤掉名称为空的标签。
     *
     * @param tags 原始标签列表，可为null
     * @return 过滤后的标签列表，仅包含name字段非空的项；tags为null时返回null
     */
    private fun filterNamedTags(tags: ArrayList<RecommendTag>?): ArrayList<RecommendTag>? {
        // Null input stays null, so the let calls in applyViewStyle skip building an adapter.
        // Non-null input always yields a new list, possibly empty: names "A", "" and null yield a
        // list holding only "A".
        if (tags == null) {
            return null
        }
        val result = ArrayList<RecommendTag>()
        for (tag in tags) {
            if (!tag.name.isNullOrEmpty()) {
                result.add(tag)
            }
        }
        return result
    }

    /**
     * 根据当前viewStyle刷新RecyclerView的内容和标题。
     */
    private fun applyViewStyle() {
        // Values other than 0, 1 and 2 bind nothing but still reach the layout-manager lines
        // below.
        when (viewStyle) {
            STYLE_WORK_FIRST -> {
                firstTitle.setText(R.string.acg)
                secondTitle.setText(R.string.my_favorite_circle)
                firstTagList.adapter = workTags?.let { TagAdapter(this, it) }
                secondTagList.adapter = interestTags?.let { TagAdapter(this, it) }
            }
            STYLE_MIXED -> {
                // The mixed style uses a single list, so both titles and the second list are
                // hidden. The first list's top and bottom margins are converted from dp to pixels.
                firstTitle.visibility = View.GONE
                secondTitle.visibility = View.GONE
                secondTagList.visibility = View.GONE
                // The cast requires the list's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                val params = firstTagList.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = DimenUtils.dip2px(20, this)
                params.bottomMargin = DimenUtils.dip2px(68, this)
                firstTagList.layoutParams = params
                firstTagList.adapter = mixTags?.let { TagAdapter(this, it) }
            }
            STYLE_INTEREST_FIRST -> {
                firstTitle.setText(R.string.my_favorite_circle)
                secondTitle.setText(R.string.acg)
                firstTagList.adapter = interestTags?.let { TagAdapter(this, it) }
                secondTagList.adapter = workTags?.let { TagAdapter(this, it) }
            }
            else -> {}
        }
        // Layout managers are assigned for every style, including the hidden second list in mixed
        // mode.
        firstTagList.layoutManager = TagLayoutManager()
        secondTagList.layoutManager = TagLayoutManager()
    }

    override fun initAction() {
        enterMainPage.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the finish button is registered with this listener, in initAction.
        if (v == enterMainPage) {
            submitSelectedTags()
        }
    }

    /**
     * 提交用户选择的标签/作品，并执行后续操作。
     *
     * 流程：
     * 1. 根据viewStyle收集用户选中的项
     * 2. 向服务器发送关注请求
     * 3. 上报埋点
     * 4. 根据实验开关调用DeepLinkService，或标记在销毁时执行待处理任务
     */
    private fun submitSelectedTags() {
        // In mixed mode an item counts by its own type field: "tag" raises tagCount and "work"
        // raises workCount. Selected items of any other type are neither counted nor sent.
        if (viewStyle == STYLE_MIXED) {
            mixTags?.forEach { item ->
                if (item.selected) {
                    when (item.type) {
                        "tag" -> {
                            tagCount++
                            selectedTags.add(item)
                        }
                        "work" -> {
                            workCount++
                            selectedTags.add(item)
                        }
                    }
                }
            }
        } else {
            // In the two-list styles, the list an item came from decides its count regardless of
            // item.type, and works are added before interests. For example, two picked works and
            // one picked interest give workCount 2, tagCount 1 and a logged total of 3.
            workTags?.forEach { item ->
                if (item.selected) {
                    workCount++
                    selectedTags.add(item)
                }
            }
            interestTags?.forEach { item ->
                if (item.selected) {
                    tagCount++
                    selectedTags.add(item)
                }
            }
        }
        val request = SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().getUserSession().token)
            .addParams("data", serializeTags(selectedTags))
        // The follow call is asynchronous and FollowHotSubCallback ignores its result, so the page
        // finishes without waiting for it.
        BCYCaller.call(
            BCYCaller.getService(BCYUserApi::class.java).followHotSub(request),
            FollowHotSubCallback()
        )
        trackInterestSelection()
        // Only a result of exactly 1 launches the stage service here. Null or any other value
        // defers to the pending fallback action run from onDestroy.
        val experimentResult = com.bytedance.dataplatform.experiment.ExperimentFlags.getRegisterReturnBack(true)
        if (experimentResult == null || experimentResult != 1) {
            needsAuthRefresh = true
        } else {
            CMC.getService(DeepLinkService::class.java).launch(this, false, null)
        }
        // finish is called on both paths, which leads to onDestroy, where needsAuthRefresh is
        // checked.
        finish()
    }

    /**
     * 上报用户选择埋点事件。
     */
    private fun trackInterestSelection() {
        // Each selected item becomes one log entry holding its name, its id as a string and its
        // type, in the same order as selectedTags.
        val items = ArrayList<FollowNextObject.HashTagItem>()
        for (tag in selectedTags) {
            items.add(FollowNextObject.HashTagItem().apply {
                hashtag_name = tag.name
                hashtag_id = tag.id.toString()
                hashtag_type = tag.type
            })
        }
        EventLogger.log(
            this,
            Event.create("select_interest_next")
                .addLogObj(FollowNextObject().apply {
                    setHashtag_list(items)
                    setWork_cnt(workCount)
                    setTag_cnt(tagCount)
                    setHashtag_cnt(workCount + tagCount)
                })
                .addParams("interest_finish_type", "next")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The action is read before it is cleared and posted to the main handler, so it runs after
        // this destroy callback returns. The stored action is cleared whether or not one existed.
        if (needsAuthRefresh) {
            val authService = PendingActionManager.getInstance()
            val runnable = authService.fallbackAction
            if (runnable != null) {
                BcyHandlers.main().post(runnable)
            }
            PendingActionManager.getInstance().clearFallbackAction()
        }
    }

    /**
     * 将选中的标签列表序列化为JSON字符串。
     *
     * @param tags 要序列化的标签列表，可为null或空
     * @return 序列化后的JSON字符串，例如 [{"type":"tag","id":"123"}]；列表为null或空时返回空字符串
     */
    private fun serializeTags(tags: List<RecommendTag>?): String {
        // An empty selection sends an empty string rather than an empty JSON array.
        if (tags == null || tags.isEmpty()) {
            return ""
        }
        val array = JSONArray()
        // If a put fails, the objects already added are still returned in the array.
        try {
            for (tag in tags) {
                val obj = JSONObject()
                obj.put("type", tag.type)
                // The id is sent as a string, both here and in the tracking event.
                obj.put("id", tag.id.toString())
                array.put(obj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return array.toString()
    }

    override fun getCurrentPageInfo(): PageInfo {
        // The page info is created on the first call and reused afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("register_interest_choice")
        }
        return currentPageInfo
    }

    /**
     * The cache map is allocated on first use. A hit returns the stored view; a miss calls
     * findViewById and stores the result.
     */
    fun findCachedView(id: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = hashMapOf()
            viewCache = cache
        }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Back presses are consumed without calling super, so the back key does not close this step.
     */
    override fun onBackPressed() {
        /* 拦截返回事件 */
    }

    companion object {
        private const val TAG = "RegisterInterestsInfoActivity"

        /** Intent传递gender参数的key。 */
        private const val GENDER_EXTRA = "gender"

        /** 默认性别值。 */
        private const val DEFAULT_GENDER = 2

        /** 视图样式：0-兴趣优先。 */
        private const val STYLE_INTEREST_FIRST: Int = 0

        /** 视图样式：1-作品优先。 */
        private const val STYLE_WORK_FIRST: Int = 1

        /** 视图样式：2-混合展示。 */
        private const val STYLE_MIXED: Int = 2

        /** 标签类型标识。 */
        private const val TYPE_TAG = "tag"

        /** 作品类型标识。 */
        private const val TYPE_WORK = "work"

        /** 启动Activity。 */
        @JvmStatic
        fun start(context: Context, gender: Int) {
            val intent = Intent(context, RegisterInterestsInfoActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // Android throws an exception.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(GENDER_EXTRA, gender)
            context.startActivity(intent)
        }
    }
}
