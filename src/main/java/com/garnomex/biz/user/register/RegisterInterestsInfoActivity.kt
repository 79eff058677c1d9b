/*
 * Shows a sign-up step where the user picks interest tags, then sends the picks to the server and
 * closes. initData fetches recommended tags for the session and gender, or falls back to a bundled
 * list on error. It filters and colors them, and renderData picks one of three layouts from
 * viewStyle. Adapter callbacks toggle the enter button. onClick then runs submitSelection, which
 * counts and collects the picks, posts them, logs events and finishes. The fields that hold the
 * tag lists, counts and viewStyle are shared by all these steps, so rendering must run before
 * submission.
 */
package com.garnomex.biz.user.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvito.bcywebview.api.BCYUserApi
import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.track.HashtagInfo
import com.garnomex.biz.user.track.InterestImpressionObject
import com.garnomex.biz.user.track.SelectInterestObject
import com.garnomex.commonbiz.auth.service.ResumeActionManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.RecommendTag
import com.garnomex.commonbiz.model.RecommendTagsResp
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is both the screen and the click listener for the enter and skip views.
 */
class RegisterInterestsInfoActivity : BaseActivity(), View.OnClickListener {

    private val STYLE_DEFAULT = 0
    private val STYLE_CIRCLES = 1// 兴趣类型详情页结构
    private val STYLE_MIXED = 2 // 混合结构

    private val TYPE_TAG = "tag"// 标签类tag
    private val TYPE_WORK = "work"// 作品类tag

    private val DEFAULT_GENDER = 2// 默认性别
    private val GENDER_KEY = "gender"

    private val LOG_TAG = "RegisterInterestsInfoActivity"

    private lateinit var enterMainPage: TextView
    private var skipPage: View? = null
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var title1: TextView
    private lateinit var title2: TextView
    private var workTags: ArrayList<RecommendTag>? = null
    private var interestTags: ArrayList<RecommendTag>? = null
    private var mixTags: ArrayList<RecommendTag>? = null
    /**
     * Holds one of the STYLE_ constants; it comes from the server response, or is STYLE_MIXED
     * after a fetch error, and both renderData and the submit and tracking code branch on it.
     */
    private var viewStyle: Int = 0
    /**
     * Set by submitSelection when the experiment flag is not 1, so that onDestroy runs the pending
     * fallback action instead of a direct launch.
     */
    private var redirectOnDestroy = false
    /**
     * Running counts of submitted picks by kind; trackSelection reports them and their sum.
     */
    private var workCount = 0
    private var tagCount = 0

    // 注册流程
    private var isRegisterFlow = false
    private var gender = DEFAULT_GENDER
    /**
     * Filled only by submitSelection, so trackSelection("dismiss") from the skip view sends the
     * hashtag list as it stands then, which is empty unless a submit already ran.
     */
    private val selectedTags: ArrayList<RecommendTag> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRegisterFlow = true
        setContentView(R.layout.activity_select_tag_new)
        initArgs()
        initUi()
        initData()
        initAction()
    }

    /**
     * Sliding is turned off and the gender extra is read, falling back to DEFAULT_GENDER when the
     * intent has none.
     */
    override fun initArgs() {
        //不允许滑动
        isSlideable = false
        gender = intent.getIntExtra(GENDER_KEY, DEFAULT_GENDER)
    }

    override fun initUi() {
        recyclerView1 = findViewById(R.id.circle_list_1)
        recyclerView2 = findViewById(R.id.circle_list_2)
        enterMainPage = findViewById(R.id.enter_main_page)
        title1 = findViewById(R.id.circle_title_1)
        title2 = findViewById(R.id.circle_title_2)
        skipPage = findViewById(R.id.skip_page)
    }

    override fun initData() {
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams(GENDER_KEY, gender)
        // The callback fills the three tag lists and viewStyle and then calls renderData, so the
        // lists stay null until a response or error arrives.
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).getRecommendTags(request), object : BCYDataCallback<RecommendTagsResp>() {
            override fun onDataResult(resp: RecommendTagsResp?) {
                workTags = filterValidTags(resp?.workTags)
                interestTags = filterValidTags(resp?.interestTags)
                mixTags = filterValidTags(resp?.mixTags)
                if (isRegisterFlow) {
                    // Only the two split lists get colors here.
                    assignTagColors(workTags)
                    assignTagColors(interestTags)
                }
                // The mixed list always uses SelectTagAdapter, which needs a color, as on the
                // fallback path.
                assignTagColors(mixTags)
                // A missing response or view style gives 0, which is STYLE_DEFAULT.
                viewStyle = resp?.viewStyle ?: 0
                renderData()
                UserMonitor.reportRecommendTagsResult(1)
            }

            override fun onDataError(error: BCYNetError?) {
                // On error the screen always uses the mixed layout with a list parsed from a
                // string resource; if parsing fails, mixTags keeps its prior value and renderData
                // still runs.
                viewStyle = STYLE_MIXED
                try {
                    mixTags = BCYGson.get().fromJson(getString(R.string.register_fallback_interest_list), object : TypeToken<ArrayList<RecommendTag>>() {}.type)
                    assignTagColors(mixTags)
                } catch (e: JsonSyntaxException) {
                    Logger.e(LOG_TAG, "Gson解析错误")
                }
                renderData()
                // Reports the error status, or 0 when the error is null.
                UserMonitor.reportRecommendTagsResult(error?.status ?: 0)
            }
        }
        )
    }

    /**
     * Colors cycle over a fixed 12-step pattern by position, for example index 7 gives 7 % 12 = 7
     * and so blue, and index 13 gives 1 and so green. Each tag's nested additionalCircle entries
     * inherit the parent's color.
     */
    private fun assignTagColors(tags: ArrayList<RecommendTag>?) {
        var index = 0
        tags?.forEach {
            it.colorRes = when (index++ % 12) {
                0, 6, 8 -> R.color.select_tag_pink
                1, 5, 11 -> R.color.select_tag_green
                2, 4, 10 -> R.color.select_tag_yellow
                else -> R.color.select_tag_blue
            }
            applyColorRes(it.additionalCircle, it.colorRes)
        }
    }

    /**
     * Walks the additionalCircle tree depth-first and gives every level the same color resource.
     */
    private fun applyColorRes(additionalCircle: ArrayList<RecommendTag>?, colorRes: Int) {
        additionalCircle?.forEach {
            it.colorRes = colorRes
            applyColorRes(it.additionalCircle, colorRes)
        }
    }

    /**
     * Drops tags whose name is null or empty and copies the rest into a new ArrayList; a null
     * input gives null.
     */
    private fun filterValidTags(tags: ArrayList<RecommendTag>?): ArrayList<RecommendTag>? {
        return tags?.filter {
            !it.name.isNullOrEmpty()
        }?.toCollection(ArrayList())
    }

    /**
     * An unknown viewStyle matches no branch, so no adapter is set, but both lists still get a
     * layout manager below. A null list leaves that RecyclerView with a null adapter.
     */
    private fun renderData() {
        when (viewStyle) {
            STYLE_DEFAULT -> {
                recyclerView1.adapter = if (isRegisterFlow) interestTags?.let { SelectTagAdapter(this, it) { updateEnterStateTwoLists() } } else interestTags?.let { CircleOptionAdapter(this, it) }
                recyclerView2.adapter = if (isRegisterFlow) workTags?.let { SelectTagAdapter(this, it) { updateEnterStateTwoLists() } } else workTags?.let { CircleOptionAdapter(this, it) }
            }
            STYLE_CIRCLES -> {
                title1.setText(R.string.acg)
                title2.setText(R.string.my_favorite_circle)
                recyclerView1.adapter = workTags?.let {
                    CircleOptionAdapter(this, it)
                }
                recyclerView2.adapter = interestTags?.let {
                    CircleOptionAdapter(this, it)
                }
            }
            STYLE_MIXED -> {
                title1.visibility = View.GONE
                title2.visibility = View.GONE
                recyclerView2.visibility = View.GONE
                // The cast assumes the list sits in a RelativeLayout; the 40dp top margin takes up
                // the space freed by the hidden titles.
                val layoutParams = recyclerView1.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = UIUtils.dip2px(40, this)
                recyclerView1.layoutParams = layoutParams
                // The mixed layout uses only recyclerView1; the adapter callback updates the enter
                // button from mixTags.
                recyclerView1.adapter = mixTags?.let { SelectTagAdapter(this, it) { updateEnterStateMix() } }
            }
        }
        // In the register flow both lists use a three-column grid; otherwise the tag layout
        // manager is used.
        recyclerView1.layoutManager = if (isRegisterFlow) SafeGridLayoutManager(this, 3) else TagLayoutManager()
        recyclerView2.layoutManager = if (isRegisterFlow) SafeGridLayoutManager(this, 3) else TagLayoutManager()
    }

    /**
     * The enter button counts as selected when either list has at least one selected tag.
     */
    private fun updateEnterStateTwoLists() {
        if (workTags?.any { it.selected } == true) {
            enterMainPage.isSelected = true
        } else enterMainPage.isSelected = interestTags?.any { it.selected } == true
    }

    private fun updateEnterStateMix() {
        enterMainPage.isSelected = mixTags?.any { it.selected } == true
    }

    override fun initAction() {
        enterMainPage.setOnClickListener(this)
        skipPage?.setOnClickListener(this)
    }

    /**
     * In the register flow the enter button only submits when it is selected, that is, once at
     * least one tag has been picked.
     */
    override fun onClick(v: View) {
        if (v == enterMainPage) {
            if (isRegisterFlow) {
                if (v.isSelected) submitSelection()
            } else {
                submitSelection()
            }
        } else if (v == skipPage) {
            trackSelection("dismiss")
            finish()
        }
    }

    /**
     * Only selected tags are added and counted. In the mixed layout a tag counts only if its type
     * is exactly TYPE_TAG or TYPE_WORK, so a selected tag with any other or null type is neither
     * sent nor counted. In the split layouts every selected work tag adds to workCount and every
     * selected interest tag to tagCount.
     */
    private fun submitSelection() {
        if (STYLE_MIXED == viewStyle) {
            mixTags?.forEach {
                if (it.selected) {
                    if (it.type?.equals(TYPE_TAG) == true) {
                        tagCount++
                        selectedTags.add(it)
                    } else if (it.type.equals(TYPE_WORK)) {
                        workCount++
                        selectedTags.add(it)
                    }
                }
            }
        } else {
            workTags?.forEach {
                if (it.selected) {
                    workCount++
                    selectedTags.add(it)
                }
            }
            interestTags?.forEach {
                if (it.selected) {
                    tagCount++
                    selectedTags.add(it)
                }
            }
        }
        val params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("data", buildTagsJson(selectedTags))
        // The follow request runs asynchronously; FollowCallback only reports the outcome, and the
        // screen finishes without waiting for it.
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).followHotSub(params), FollowCallback())
        trackSelection("next")
        // Only a flag value of exactly 1 launches the stage service from here; null or any other
        // value defers to the fallback action in onDestroy.
        val return_back = ExperimentFlags.getRegisterReturnBack(true)
        if (return_back == null || return_back != 1) {
            redirectOnDestroy = true
        } else {
            CMC.getService(IStageService::class.java).launch(this, false, null)
        }
        finish()
    }

    /**
     * Sends two events: select_interest_next with the submitted tags and counts, tagged with
     * finishType, and interest_impression listing every tag shown under the current viewStyle.
     */
    private fun trackSelection(finishType: String) {
        val selectedWork = ArrayList<HashtagInfo>()
        selectedTags.forEach {
            val hashtagInfo = HashtagInfo()
            hashtagInfo.hashtagName = it.name
            hashtagInfo.hashtagId = it.id.toString()
            hashtagInfo.workId = it.relativeWid.toString()
            hashtagInfo.hashtagType = it.type
            selectedWork.add(hashtagInfo)
        }
        EventLogger.log(this, Event.create("select_interest_next")
                .addLogObj(SelectInterestObject().apply {
                    hashtagList = selectedWork
                    workCount = this@RegisterInterestsInfoActivity.workCount
                    tagCount = this@RegisterInterestsInfoActivity.tagCount
                    // With 2 work picks and 3 tag picks, hashtagCount is 5.
                    hashtagCount = this@RegisterInterestsInfoActivity.workCount + this@RegisterInterestsInfoActivity.tagCount
                })
                .addParams("interest_finish_type", finishType))
        val impressionWork = ArrayList<HashtagInfo>()
        if (STYLE_MIXED == viewStyle) {
            mixTags?.forEach {
                val hashtagInfo = HashtagInfo()
                hashtagInfo.hashtagName = it.name
                hashtagInfo.hashtagId = it.id.toString()
                hashtagInfo.workId = it.relativeWid.toString()
                hashtagInfo.hashtagType = it.type
                impressionWork.add(hashtagInfo)
            }
        } else {
            workTags?.forEach {
                val hashtagInfo = HashtagInfo()
                hashtagInfo.hashtagName = it.name
                hashtagInfo.hashtagId = it.id.toString()
                hashtagInfo.workId = it.relativeWid.toString()
                hashtagInfo.hashtagType = it.type
                impressionWork.add(hashtagInfo)
            }
            interestTags?.forEach {
                val hashtagInfo = HashtagInfo()
                hashtagInfo.hashtagName = it.name
                hashtagInfo.hashtagId = it.id.toString()
                hashtagInfo.workId = it.relativeWid.toString()
                hashtagInfo.hashtagType = it.type
                impressionWork.add(hashtagInfo)
            }
        }
        EventLogger.log(this, Event.create("interest_impression")
                .addLogObj(InterestImpressionObject().apply {
                    hashtagList = impressionWork
                }))
    }

    /**
     * The fallback action is read and posted to the main handler before it is cleared, so the
     * posted runnable still runs after the manager forgets it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (redirectOnDestroy) {
            ResumeActionManager.getInstance().fallbackAction?.let {
                BcyHandlers.main().post(it)
            }
            ResumeActionManager.getInstance().clearFallbackAction()
        }
    }

    /**
     * Reports 1 on success and the error status, or 0, on failure.
     */
    private class FollowCallback : BCYDataCallback<Void>() {
        override fun onDataResult(data: Void?) {
            UserMonitor.reportSelectTagsResult(1)
        }

        override fun onDataError(error: BCYNetError?) {
            UserMonitor.reportSelectTagsResult(error?.status ?: 0)
        }
    }

    /**
     * Returns an empty string for a null or empty list; otherwise a JSON array of objects holding
     * each tag's type and its id as a string.
     */
    private fun buildTagsJson(tagList: List<RecommendTag>?): String {
        if (tagList.isNullOrEmpty()) {
            return ""
        }
        val array = JSONArray()
        try {
            tagList.forEach {
                val obj = JSONObject()
                obj.put("type", it.type)
                obj.put("id", it.id.toString())
                array.put(obj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return array.toString()
    }

    /**
     * The page info is created on first use and then reused.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("register_interest_choice")
        }
        return currentPageInfo
    }

    /**
     * Back does nothing, so the screen closes only through the enter or skip views.
     */
    override fun onBackPressed() {
        // 禁止返回
    }

    companion object {
        @JvmStatic
        fun start(context: Context, gender: Int) {
            val intent = Intent(context, RegisterInterestsInfoActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The key matches GENDER_KEY, which initArgs reads.
            intent.putExtra("gender", gender)
            context.startActivity(intent)
        }
    }
}
