/*
 * Shows recommended tags in one or two tag lists, lets the user select some, then logs the choice
 * and hands it on. initData fetches the lists; the network callback filters out nameless tags,
 * picks a view style and calls bindAdapters to fill titles and adapters. If the request fails, a
 * bundled string resource is parsed as a single mixed list instead. The enter button runs
 * submitSelection, which fills the shared counters and selectedTags from each tag's selected flag,
 * logs an event, and then either stores the selection locally or sends it to the server, depending
 * on whether a server device id exists.
 */
package com.garnomex.biz.user.selecttag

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
import com.calvito.bcywebview.biz.account.register.TagLayoutManager
import com.garnomex.biz.user.register.CircleOptionAdapter as TagAdapter
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.RecommendTag
import com.garnomex.commonbiz.model.RecommendTagsResp
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.lib.base.sp.SPHelper as SpUtils
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils as DimenUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.Logger
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.common.applog.AppLog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectTagActivity : BaseActivity(), View.OnClickListener {

    /**
     * Shows the interest tags in the two-list styles and the mixed list in the mix-only style.
     */
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var enterMainPage: TextView
    private lateinit var title1: TextView
    private lateinit var title2: TextView
    private lateinit var closeBtn: VectorImageView
    /**
     * Stays null until the callback runs, and also when the response has no such list. Null lists
     * get a null adapter and are skipped on submit.
     */
    private var workTags: ArrayList<RecommendTag>? = null
    private var interestTags: ArrayList<RecommendTag>? = null
    private var mixTags: ArrayList<RecommendTag>? = null
    /**
     * Holds one of the VIEW_STYLE_* constants. It is written only by the network callbacks and is
     * read by bindAdapters and submitSelection.
     */
    private var viewStyle: Int = 0
    /**
     * Both counters start at zero and are only increased in submitSelection, so the dismiss event
     * always reports zero counts and an empty list.
     */
    private var workCount: Int = 0
    private var tagCount: Int = 0
    private val selectedTags = ArrayList<RecommendTag>()

    /**
     * Back is ignored and slide-back is off in initArgs. The screen closes only through the
     * close button or the enter button.
     */
    override fun onBackPressed() {
        // avoid 返回
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_user_guide_step_2_b)
        // initUi must run before initData, because the request callbacks write to the views that
        // are found here.
        initArgs()
        initUi()
        initData()
        initAction()
    }

    override fun initArgs() {
        setSlideable(false)
    }

    override fun initUi() {
        recyclerView1 = findViewById(R.id.circle_list_1)
        recyclerView2 = findViewById(R.id.circle_list_2)
        enterMainPage = findViewById(R.id.enter_main_page)
        title1 = findViewById(R.id.circle_title_1)
        title2 = findViewById(R.id.circle_title_2)
        closeBtn = findViewById(R.id.close_select_tags)
        closeBtn.visibility = View.VISIBLE
    }

    override fun initData() {
        val request = SimpleParamsRequest.create()

        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).getRecommendTags(request), object : BCYDataCallback<RecommendTagsResp>() {
            override fun onDataError(error: BCYNetError?) {
                // 接口错误时，使用本地兜底数据
                viewStyle = VIEW_STYLE_MIX_ONLY
                try {
                    // If parsing fails, mixTags stays null, so the mixed list gets no adapter and
                    // submit has nothing to collect.
                    mixTags = BCYGson.get().fromJson(getString(R.string.register_fallback_interest_list), object : TypeToken<ArrayList<RecommendTag>>() {}.type)
                } catch (e: JsonSyntaxException) {
                    Logger.e(TAG, "Gson解析错误")
                }

                bindAdapters()
            }

            override fun onDataResult(resp: RecommendTagsResp?) {
                workTags = filterNamedTags(resp?.workTags)
                interestTags = filterNamedTags(resp?.interestTags)
                mixTags = filterNamedTags(resp?.mixTags)
                // A null response gives the favorite-first style with all three lists null, so
                // both lists end up with no adapter.
                viewStyle = resp?.viewStyle ?: VIEW_STYLE_FAVORITE_FIRST

                bindAdapters()
            }
        })
    }

    // 名字为空的tag过滤掉
    private fun filterNamedTags(list: ArrayList<RecommendTag>?): ArrayList<RecommendTag>? {
        // Returns null for a null input and a new list otherwise. For example, names "a", "" and
        // null keep only the tag named "a".
        return list?.filterTo(ArrayList()) { !it.name.isNullOrEmpty() }
    }

    private fun bindAdapters() {
        // There is no else branch, so a view style other than 0, 1 or 2 from the server sets no
        // titles or adapters.
        when (viewStyle) {
            VIEW_STYLE_FAVORITE_FIRST -> {
                title1.setText(R.string.my_favorite_circle)
                title2.setText(R.string.acg)
                recyclerView1.adapter = interestTags?.let { TagAdapter(this, it) }
                recyclerView2.adapter = workTags?.let { TagAdapter(this, it) }
            }
            VIEW_STYLE_INTEREST_FIRST -> {
                title1.setText(R.string.acg)
                title2.setText(R.string.my_favorite_circle)
                recyclerView1.adapter = workTags?.let { TagAdapter(this, it) }
                recyclerView2.adapter = interestTags?.let { TagAdapter(this, it) }
            }
            VIEW_STYLE_MIX_ONLY -> {
                title1.visibility = View.GONE
                title2.visibility = View.GONE
                recyclerView2.visibility = View.GONE
                (recyclerView1.layoutParams as RelativeLayout.LayoutParams).apply {
                    // The 20 and 68 values are dp and are converted to pixels. The cast requires
                    // the list's parent to be a RelativeLayout.
                    topMargin = DimenUtils.dip2px(20, this@SelectTagActivity)
                    bottomMargin = DimenUtils.dip2px(68, this@SelectTagActivity)
                    // Assigning the params back is what applies the changed margins to the view.
                    recyclerView1.layoutParams = this
                }
                recyclerView1.adapter = mixTags?.let { TagAdapter(this, it) }
            }
        }

        // Layout managers are set after the adapters and in every style, including for the second
        // list when it is hidden.
        recyclerView1.layoutManager = TagLayoutManager()
        recyclerView2.layoutManager = TagLayoutManager()
    }

    override fun initAction() {
        enterMainPage.setOnClickListener(this)
        closeBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compares view references, so only these two registered views trigger any action.
        if (v == enterMainPage) {
            submitSelection()
        } else if (v == closeBtn) {
            trackInterestFinish("dismiss")
            finish()
        }
    }

    private fun submitSelection() {
        // In mix-only style, a selected tag whose type is neither "tag" nor "work" is neither
        // counted nor sent.
        if (viewStyle == VIEW_STYLE_MIX_ONLY) {
            mixTags?.forEach {
                if (it.selected == true) {
                    if (it.type == TYPE_TAG) {
                        tagCount++
                        selectedTags.add(it)
                    } else if (it.type == TYPE_WORK) {
                        workCount++
                        selectedTags.add(it)
                    }
                }
            }
        } else {
            workTags?.forEach {
                if (it.selected == true) {
                    workCount++
                    selectedTags.add(it)
                }
            }
            interestTags?.forEach {
                if (it.selected == true) {
                    tagCount++
                    selectedTags.add(it)
                }
            }
        }
        // Logs after selectedTags and the counters are filled, so the "next" event carries the
        // real selection.
        trackInterestFinish("next")

        // With nothing selected, nothing is stored or sent and the screen just closes.
        if (selectedTags.isNotEmpty()) {
            // When there is no server device id, the JSON is saved under the two string keys and
            // the stage service is not launched.
            if (AppLog.getServerDeviceId().isNullOrEmpty()) {
                SpUtils.putString(this@SelectTagActivity, "selected_tags", "selected_tags_for_new_user", tagsToJson(selectedTags))
            } else {

                // The tags are sent as a JSON string in the "data" parameter. The callback ignores
                // the result, so a failed follow has no visible effect here.
                BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).followHotSub(SimpleParamsRequest.create().addParams("data", tagsToJson(selectedTags))), FollowHotSubCallback())
                CMC.getService(IStageService::class.java).launch(this, false, null)
            }
        }
        finish()
    }

    private fun trackInterestFinish(type: String) {
        val hashList = ArrayList<FollowNextObject.HashTagItem>()
        selectedTags.forEach {
            hashList.add(FollowNextObject.HashTagItem().also { hash ->
                hash.hashtag_name = it.name
                // The id is sent as a string both here and in tagsToJson.
                hash.hashtag_id = it.id.toString()
                hash.hashtag_type = it.type
            })
        }

        EventLogger.log(this, Event.create("select_interest_next").addLogObj(FollowNextObject().apply {
            hashtag_list = hashList
            work_cnt = workCount
            tag_cnt = tagCount
            // The total is the sum of the two counters. For example, 2 works and 3 tags give
            // hashtag_cnt 5.
            hashtag_cnt = workCount + tagCount
        }).addParams("interest_finish_type", type))
    }

    private fun tagsToJson(list: List<RecommendTag>?): String {
        // Returns an empty string for null or empty input. Callers only reach this with a
        // non-empty list.
        if (list.isNullOrEmpty()) {
            return ""
        }

        val json = JSONArray()
        try {
            list.forEach {
                val jsonObject = JSONObject()
                jsonObject.put("type", it.type)
                // Each tag becomes an object such as {"type":"work","id":"7"}, and these are
                // collected into one JSON array.
                jsonObject.put("id", it.id.toString())
                json.put(jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Creates the page info only once and reuses it on later calls.
        currentPageInfo = currentPageInfo ?: PageInfo.create("advance_interest_choice")
        return currentPageInfo
    }

    private class FollowHotSubCallback : BCYDataCallback<Void>() {

        override fun onDataResult(data: Void?) {
            // the follow result is not used
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SelectTagActivity::class.java)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK for it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        private const val TAG = "SelectTagActivity"
        /**
         * These view-style values are compared with the viewStyle integer that comes from the
         * server response.
         */
        private const val VIEW_STYLE_FAVORITE_FIRST = 0
        private const val VIEW_STYLE_INTEREST_FIRST = 1
        private const val VIEW_STYLE_MIX_ONLY = 2
        /**
         * These type strings are matched against RecommendTag.type only in the mix-only style,
         * where one list holds both kinds.
         */
        private const val TYPE_TAG = "tag"
        private const val TYPE_WORK = "work"

    }
}
