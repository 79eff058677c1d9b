/*
 * Runs an onboarding screen. It fetches recommended tags for a gender, shows them in one or two
 * grids, and lets the user pick some before going on to the main stage. onCreate calls initArgs,
 * initUi, initData and initAction in that order, so the views exist before the request starts.
 * TagsCallback stores the filtered lists and the layout mode, then calls renderAdapters, whose
 * item callbacks toggle enterMainPage's selected flag. On submit, the chosen tags are counted,
 * logged, and either saved locally or sent to the server. If the tag request fails, a tag list
 * parsed from a string resource is shown in mixed mode.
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
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.RecommendTag
import com.garnomex.commonbiz.model.RecommendTagsResp
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.sp.SPHelper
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
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectTagActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled only by submitSelection, so it is still empty when trackSelection runs from the skip
     * button.
     */
    private val selectedTags = arrayListOf<RecommendTag>()

    /**
     * Each of the three lists is null until TagsCallback assigns it, and stays null if the
     * response or its field is null.
     */
    private var workTags: ArrayList<RecommendTag>? = null
    private var interestTags: ArrayList<RecommendTag>? = null
    private var mixTags: ArrayList<RecommendTag>? = null

    private var mode = 0//0为拆分感兴趣列表，1为作品和感兴趣内容分开发放，2为两者混合，单列


    /**
     * Counters of selected work and tag items, raised by one for each selected item that
     * submitSelection visits.
     */
    private var workCount = 0
    private var tagCount = 0

    /**
     * Falls back to 2 when the start intent carries no gender extra.
     */
    private var gender = 2

    private lateinit var circleList1: RecyclerView
    private lateinit var circleList2: RecyclerView
    private lateinit var enterMainPage: TextView
    private lateinit var title1: TextView
    private lateinit var title2: TextView
    /**
     * Nullable, so its listener is attached with a safe call.
     */
    private var skipPage: View? = null
    private lateinit var closeBtn: VectorImageView
    /**
     * Chooses SelectTagAdapter with a grid instead of CircleOptionAdapter with TagLayoutManager,
     * and turns on color assignment; onCreate sets it to true.
     */
    private var registerMode = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerMode = true
        setContentView(R.layout.activity_select_tag_new)
        initArgs()
        initUi()
        initData()
        initAction()
    }

    override fun initArgs() {
        setSlideable(false)
        gender = intent.getIntExtra(GENDER_PARAM_KEY, 2)
    }

    override fun initUi() {
        circleList1 = findViewById(R.id.circle_list_1)
        circleList2 = findViewById(R.id.circle_list_2)
        enterMainPage = findViewById(R.id.enter_main_page)
        title1 = findViewById(R.id.circle_title_1)
        title2 = findViewById(R.id.circle_title_2)
        closeBtn = findViewById(R.id.close_select_tags)
        closeBtn.visibility = View.VISIBLE
        skipPage = findViewById(R.id.skip_page)
    }

    override fun initData() {
        val request = SimpleParamsRequest.create()
        request.addParams("gender", gender)
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).getRecommendTags(request), TagsCallback())
    }

    override fun initAction() {
        enterMainPage.setOnClickListener(this)
        closeBtn.setOnClickListener(this)
        skipPage?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == enterMainPage) {
            // With registerMode true, a click submits only once the button is selected, which
            // means at least one tag is chosen.
            if (v.isSelected || !registerMode) {
                submitSelection()
            }
        } else if (v == closeBtn) {
            finish()
        } else if (v == skipPage) {
            trackSelection("dismiss")
            // Starts the stage service without submitting any tags.
            CMC.getService(IStageService::class.java).launch(this, false, null)
        }
    }

    private fun submitSelection() {
        // In mixed mode an item counts only if its type is exactly "tag" or "work"; selected items
        // of any other type are neither counted nor submitted.
        if (mode == MODE_MIXED) {
            mixTags?.forEach {
                if (it.selected) {
                    when (it.type) {
                        TAG_TYPE_TAG -> {
                            tagCount++
                            selectedTags.add(it)
                        }
                        TAG_TYPE_WORK -> {
                            workCount++
                            selectedTags.add(it)
                        }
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
        trackSelection("next")
        // When nothing is selected, nothing is stored or sent and no stage is launched; the
        // activity just finishes.
        if (selectedTags.isNotEmpty()) {
            // With an empty device id, the JSON is kept in SharedPreferences through SPHelper
            // instead of being sent, and the stage is not launched here.
            if (BcyAppLog.getDid().isEmpty()) {
                SPHelper.putString(this, "selected_tags", "selected_tags_for_new_user", buildTagsJson(selectedTags))
            } else {
                val request = SimpleParamsRequest.create()
                        .addParams("data", buildTagsJson(selectedTags))
                BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).followHotSub(request), FollowCallback())
                CMC.getService(IStageService::class.java).launch(this, false, null)
            }
        }
        finish()
    }

    /**
     * Sends two events: the user's choice, and an impression of every tag shown, whether selected
     * or not.
     */
    private fun trackSelection(action: String) {
        val selectedList = arrayListOf<HashtagInfo>()
        selectedTags.forEach {
            val info = HashtagInfo()
            info.hashtagName = it.name
            info.hashtagId = it.id.toString()
            info.hashtagType = it.type
            info.workId = it.relativeWid.toString()
            selectedList.add(info)
        }
        EventLogger.log(this, Event.create("select_interest_next")
                .addLogObj(SelectInterestObject().apply {
                    hashtagList = selectedList
                    workCount = this@SelectTagActivity.workCount
                    tagCount = this@SelectTagActivity.tagCount
                    // The total is the sum of the two counters, so tags of other types in mixed
                    // mode are not included.
                    hashtagCount = this@SelectTagActivity.workCount + this@SelectTagActivity.tagCount
                })
                .addParams("interest_finish_type", action))

        // Mirrors the layout mode: mixed mode reports mixTags, the other modes report work tags
        // followed by interest tags.
        val tagList = ArrayList<HashtagInfo>()
        if (mode == MODE_MIXED) {
            mixTags?.forEach {
                val tagInfo = HashtagInfo()
                tagInfo.hashtagName = it.name
                tagInfo.hashtagId = it.id.toString()
                tagInfo.workId = it.relativeWid.toString()
                tagInfo.hashtagType = it.type
                tagList.add(tagInfo)
            }
        }else {
            workTags?.forEach {
                val tagInfo = HashtagInfo()
                tagInfo.hashtagName = it.name
                tagInfo.hashtagId = it.id.toString()
                tagInfo.workId = it.relativeWid.toString()
                tagInfo.hashtagType = it.type
                tagList.add(tagInfo)
            }
            interestTags?.forEach {
                val tagInfo = HashtagInfo()
                tagInfo.hashtagName = it.name
                tagInfo.hashtagId = it.id.toString()
                tagInfo.workId = it.relativeWid.toString()
                tagInfo.hashtagType = it.type
                tagList.add(tagInfo)
            }
        }
        EventLogger.log(this, Event.create("interest_impression")
                .addLogObj(InterestImpressionObject().apply {
                    hashtagList = tagList
                }))
    }

    /**
     * Returns "" for a null or empty list. Otherwise each tag becomes an object with its type and
     * its id as a string, for example [{"type":"tag","id":"12"}].
     */
    private fun buildTagsJson(list: List<RecommendTag>?): String {
        if (list == null || list.isEmpty()) return ""
        val array = JSONArray()
        try {
            list.forEach {
                val o = JSONObject()
                o.put("type", it.type)
                o.put("id", it.id.toString())
                array.put(o)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return array.toString()
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created lazily on first request and reused afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("advance_interest_choice")
        }
        return currentPageInfo
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this page.
    }

    /**
     * Colors cycle with period 12 by position. For example, index 13 gives 13 % 12 = 1, which is
     * green. The else branch is never taken, because indices are non-negative.
     */
    private fun assignColors(list: ArrayList<RecommendTag>?) {
        list?.forEachIndexed { index, it ->
            val resId = when (index % 12) {
                0 -> R.color.select_tag_pink
                1 -> R.color.select_tag_green
                2 -> R.color.select_tag_yellow
                3 -> R.color.select_tag_blue
                4 -> R.color.select_tag_yellow
                5 -> R.color.select_tag_green
                6 -> R.color.select_tag_pink
                7 -> R.color.select_tag_blue
                8 -> R.color.select_tag_pink
                9 -> R.color.select_tag_blue
                10 -> R.color.select_tag_yellow
                11 -> R.color.select_tag_green
                else -> R.color.select_tag_pink
            }
            it.colorRes = resId
            // Each top-level tag's color is pushed down to its nested additionalCircle tags.
            applyColor(it.additionalCircle, resId)
        }
    }


    /**
     * Returns null for null input. Otherwise it returns a new list without tags whose name is null
     * or empty; for example, names ["A", "", null] leave only "A".
     */
    private fun filterNamedTags(list: ArrayList<RecommendTag>?): ArrayList<RecommendTag>? {
        return list?.filter {
            !it.name.isNullOrEmpty()
        }?.let {
            ArrayList(it)
        }
    }

    /**
     * Recurses through additionalCircle so that every nesting level gets the same color resource.
     */
    private fun applyColor(list: ArrayList<RecommendTag>?, colorRes: Int) {
        list?.forEach {
            it.colorRes = colorRes
            applyColor(it.additionalCircle, colorRes)
        }
    }

    private fun renderAdapters() {
        when (mode) {
            // Paired mode puts work tags in the first list and interest tags in the second; split
            // mode swaps them. A null list leaves its view without an adapter.
            MODE_PAIRED -> {
                circleList1.adapter =
                        if (workTags == null) {
                            null
                        } else if (registerMode) {
                            SelectTagAdapter(this, workTags!!) {
                                updateEnterStateWork()
                            }
                        } else {
                            CircleOptionAdapter(this, workTags!!)
                        }
                circleList2.adapter =
                        if (interestTags == null) {
                            null
                        } else if (registerMode) {
                            SelectTagAdapter(this, interestTags!!) {
                                updateEnterStateWork()
                            }
                        } else {
                            CircleOptionAdapter(this, interestTags!!)
                        }
            }
            MODE_SPLIT -> {
                circleList1.adapter =
                        if (interestTags == null) {
                            null
                        } else if (registerMode) {
                            SelectTagAdapter(this, interestTags!!) {
                                updateEnterStateWork()
                            }
                        } else {
                            CircleOptionAdapter(this, interestTags!!)
                        }
                circleList2.adapter =
                        if (workTags == null) {
                            null
                        } else if (registerMode) {
                            SelectTagAdapter(this, workTags!!) {
                                updateEnterStateWork()
                            }
                        } else {
                            CircleOptionAdapter(this, workTags!!)
                        }
            }
            // Mixed mode uses only the first list. It hides both titles and the second list, then
            // sets a 20dp top margin in place of the hidden title.
            MODE_MIXED -> {
                title1.visibility = View.GONE
                title2.visibility = View.GONE
                circleList2.visibility = View.GONE
                val params = circleList1.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = UIUtils.dip2px(20, this)
                circleList1.layoutParams = params
                circleList1.adapter = mixTags?.let {
                    SelectTagAdapter(this, it) {
                        updateEnterStateMix()
                    }
                }
            }
        }
        // Layout managers are set in every mode, including a mode value outside 0 to 2, for which
        // no adapter is set.
        circleList1.layoutManager = if (registerMode) SafeGridLayoutManager(this, 3) else TagLayoutManager()
        circleList2.layoutManager = if (registerMode) SafeGridLayoutManager(this, 3) else TagLayoutManager()
    }

    /**
     * Runs after each item change in paired or split mode. It marks the enter button selected as
     * soon as it finds one selected tag in either list, and clears it otherwise.
     */
    private fun updateEnterStateWork() {
        workTags?.forEach {
            if (it.selected) {
                // The early return skips the rest of the scan, including the interest list.
                enterMainPage.isSelected = true//选中了作品或者感兴趣板块中的内容，直接走向完成
                return
            }
        }
        interestTags?.forEach {
            if (it.selected) {
                enterMainPage.isSelected = true
                return
            }
        }
        enterMainPage.isSelected = false
    }

    /**
     * The mixed-mode version of the same check, scanning only mixTags.
     */
    private fun updateEnterStateMix() {
        mixTags?.forEach {
            if (it.selected) {
                enterMainPage.isSelected = true//选中了作品或者感兴趣板块中的内容，直接走向完成
                return
            }
        }
        enterMainPage.isSelected = false
    }

    /**
     * Captures the generic list type so Gson can parse into ArrayList<RecommendTag>.
     */
    internal class TagListType : TypeToken<ArrayList<RecommendTag>>()

    internal inner class TagsCallback : BCYDataCallback<RecommendTagsResp>() {
        /**
         * Colors are assigned only to the work and interest lists here; mixTags is left uncolored
         * on this path. A null response leaves mode at 0 (split).
         */
        private fun handleTagsResponse(tagsResp: RecommendTagsResp?) {
            workTags = filterNamedTags(tagsResp?.workTags)
            interestTags = filterNamedTags(tagsResp?.interestTags)
            if (registerMode) {
                assignColors(workTags)
                assignColors(interestTags)
            }
            mixTags = filterNamedTags(tagsResp?.mixTags)
            mode = tagsResp?.viewStyle ?: 0
            renderAdapters()
            // Reports 1 as the success code for the recommend-tags request.
            UserMonitor.reporter.reportRecommendTagsResult(1)
        }

        override fun onDataError(bcyError: BCYNetError?) {
            // Forces mixed mode so the fallback list fills the single-list layout.
            mode = MODE_MIXED
            try {
                mixTags = BCYGson.get().fromJson(getString(R.string.register_fallback_interest_list), TagListType().type)
                assignColors(mixTags)
            } catch (e: JsonSyntaxException) {
                // On a parse failure mixTags keeps its previous value, so renderAdapters may set a
                // null adapter.
                Logger.e(TAG_LOG_NAME, "Gson解析错误")
            }
            renderAdapters()
            // Reports the error's status, or 0 when the error or its status is null.
            UserMonitor.reporter.reportRecommendTagsResult(bcyError?.status ?: 0)
        }

        override fun onDataResult(data: RecommendTagsResp?) {
            handleTagsResponse(data)
        }
    }

    /**
     * Only reports the outcome of the follow request: 1 on success, otherwise the error status or
     * 0.
     */
    private class FollowCallback : BCYDataCallback<Void?>() {
        override fun onDataError(bcyError: BCYNetError?) {
            UserMonitor.reporter.reportSelectTagsResult(bcyError?.status ?: 0)
        }

        override fun onDataResult(data: Void?) {
            UserMonitor.reporter.reportSelectTagsResult(1)
        }
    }

    companion object {
        /**
         * The mode values match the server's viewStyle field assigned in handleTagsResponse.
         */
        private const val TAG_LOG_NAME = "SelectTagActivity"
        private const val MODE_SPLIT = 0
        private const val MODE_PAIRED = 1
        private const val MODE_MIXED = 2
        private const val TAG_TYPE_TAG = "tag"
        private const val TAG_TYPE_WORK = "work"
        private const val GENDER_PARAM_KEY = "param_gender"

        @JvmStatic
        fun start(context: Context, gender: Int) {
            val intent = Intent(context, SelectTagActivity::class.java)
            intent.putExtra(GENDER_PARAM_KEY, gender)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
