/*
 * Shows a list of feedback messages fetched over HTTP, with a pull to load older pages, a button
 * that opens a screen for writing new feedback and a link to a web page of common questions.
 * onCreate sets up the views, then loadFeedback fetches the JSON on an IO thread, FeedbackParser
 * turns it into a FeedbackResponse on a computation thread, and the observer on the main thread
 * passes it to showFeedback or to the error view. showFeedback reverses and filters the items,
 * then either replaces the kept response and adapter or inserts a page into the kept list at index
 * 1. The field response is the shared state: later loads read it for the paging id and merge new
 * items into it, and the adapter is given that same object. Most methods first ask PatchProxy
 * whether changeQuickRedirect replaces them, and run only that replacement when it does.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvito.bcywebview.base.helper.LoadingHelper as LoadingIndicator
import com.garnomex.biz.web.activity.WebActivity
import com.garnomex.biz.base.R
import com.garnomex.biz.user.setting.feedback.FeedbackAdapter
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.FeedbackResponse
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.observer.TerminateDisposingObserver as SimpleObserver
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYNetworkUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import io.reactivex.functions.Function as h
import io.reactivex.Observable as z

import java.util.HashMap
import java.util.concurrent.Callable

/**
 * Acts as its own click listener, so one onClick tells the three clickable views apart by
 * comparing the clicked view with each field.
 */
class NewFeedbackActivity : BaseActivity(), View.OnClickListener {

    private var publishLayout: RelativeLayout? = null
    private var backButton: ImageView? = null
    private var frequentFeedbackView: TextView? = null
    private var feedbackContainer: SmartRefreshRecycleView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: FeedbackAdapter? = null
    /**
     * Result of the last first-page load, null until one succeeds; load-more pages are merged into
     * its feedbackList, and its item at index 1 supplies max_id for the next page.
     */
    private var response: FeedbackResponse? = null
    private var progressIndicator: LoadingIndicator? = null
    /**
     * Created lazily by findCachedViewById and maps view ids to found views, which may be null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The indicator is set up before the first request so the loading state shows at once;
     * listeners are bound after loadFeedback, and the request's results still arrive later, on the
     * main thread, after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // When isSupport reports that changeQuickRedirect handles this method, accessDispatch runs
        // that handler with the same arguments and the body below is skipped; the same guard opens
        // the other methods.
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 4516, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 4516, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_new_layout)
        initArgs()
        initProgressbar()
        initViews()
        loadFeedback(false)
        bindListeners()
    }

    override fun initProgressbar() {
        // progressBar
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4517, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4517, arrayOf(), Void.TYPE)
            return
        }
        // Wraps the base_progressbar view; the retry listener ignores its int argument and always
        // repeats a first-page load, never a load-more.
        progressIndicator = LoadingIndicator(findViewById(R.id.base_progressbar))
        progressIndicator?.setOnRetryListener(object : LoadingIndicator.RetryListener {
            override fun onRetry(i: Int) {
                if (PatchProxy.isSupport(arrayOf(i), this, changeQuickRedirect, false, 4536, arrayOf(Int::class.javaPrimitiveType), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(i), this, changeQuickRedirect, false, 4536, arrayOf(Int::class.javaPrimitiveType), Void.TYPE)
                    return
                }
                progressIndicator?.showLoading()
                loadFeedback(false)
            }

        })
        // Loading stays visible until showFeedback calls showContent or a failed first load calls
        // showError.
        progressIndicator?.showLoading()
    }

    fun initViews() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4518, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4518, arrayOf(), Void.TYPE)
            return
        }
        publishLayout = findViewById(R.id.rl_publish_feedback)
        backButton = findViewById(R.id.action_bar_back)
        frequentFeedbackView = findViewById(R.id.frequent_feedback)
        feedbackContainer = findViewById(R.id.feedback_container)

        // The RecyclerView itself sits inside the refresh container, which supplies it as
        // refreshableView.
        recyclerView = feedbackContainer?.refreshableView
        // The list's height wraps its rows instead of filling the container; this only applies
        // when layoutParams is already set.
        recyclerView?.layoutParams?.height = RecyclerView.LayoutParams.WRAP_CONTENT
        // Swallow all touch events on the list's parent
        (recyclerView?.parent as View).setOnTouchListener(TouchConsumer)
    }

    /**
     * loadMore picks between the first page and an older page; a failed first load shows the error
     * view, while a failed load-more only ends the container's loading state and keeps the shown
     * list.
     */
    fun loadFeedback(loadMore: Boolean) {
        if (PatchProxy.isSupport(arrayOf(loadMore), this, changeQuickRedirect, false, 4519, arrayOf(Boolean::class.javaPrimitiveType), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(loadMore), this, changeQuickRedirect, false, 4519, arrayOf(Boolean::class.javaPrimitiveType), Void.TYPE)
            return
        }
        // subscribeOn runs this blocking GET on the IO scheduler, parsing moves to computation,
        // and the observer runs on the main thread, where views may be touched.
        z.fromCallable(Callable<String> {
            if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4532, arrayOf(), String::class.java)) {
                return@Callable PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4532, arrayOf(), String::class.java) as String;
            } else {
                if (loadMore) {
                    // max_id comes from the item at index 1 of the kept list, the position where
                    // earlier pages were inserted; if response or that id is null, string
                    // templating sends the text null.
                    BCYNetworkUtils.executeGet("https://i.snssdk.com/feedback/2/list/", true, null, hashMapOf("max_id" to "${response?.feedbackList?.get(1)?.feedbackId}"))
                } else {
                    // A first-page load sends no query parameters.
                    BCYNetworkUtils.executeGet("https://i.snssdk.com/feedback/2/list/")
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(FeedbackParser)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<FeedbackResponse>() {
                    override fun onNext(response: FeedbackResponse) {
                        if (PatchProxy.isSupport(arrayOf(response), this, changeQuickRedirect, false, 4534, arrayOf(FeedbackResponse::class.java), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf(response), this, changeQuickRedirect, false, 4534, arrayOf(FeedbackResponse::class.java), Void.TYPE)
                            return
                        }
                        // Any message other than "success" ends the refresh state. On a first load,
                        // it shows the error view, as a failed request does.
                        if (response.message == "success") {
                            // loadMore doubles as the append flag, so a first page replaces the
                            // list and a later page is merged into it.
                            showFeedback(response, loadMore)
                        } else {
                            if (!loadMore) {
                                progressIndicator?.showError()
                            }
                            feedbackContainer?.finishLoading()
                        }
                    }

                    // Exceptions thrown by the GET inside fromCallable or by the Gson parse in map
                    // reach this method instead of onNext.
                    override fun onError(e1: Throwable) {
                        if (PatchProxy.isSupport(arrayOf(e1), this, changeQuickRedirect, false, 4535, arrayOf(Throwable::class.java), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf(e1), this, changeQuickRedirect, false, 4535, arrayOf(Throwable::class.java), Void.TYPE)
                            return
                        }
                        if (!loadMore) {
                            progressIndicator?.showError()
                        }
                        feedbackContainer?.finishLoading()
                    }
                })
    }

    /**
     * Example: with 10 kept items and a load-more page of 4 that survive filtering, the 4 go into
     * positions 1 to 4, the old items from index 1 shift to 5 to 13, and the adapter is told 4
     * rows were inserted at 1.
     */
    fun showFeedback(tempResponse: FeedbackResponse, append: Boolean) {
        if (PatchProxy.isSupport(arrayOf(tempResponse, append), this, changeQuickRedirect, false, 4520, arrayOf(FeedbackResponse::class.java, Boolean::class.javaPrimitiveType), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(tempResponse, append), this, changeQuickRedirect, false, 4520, arrayOf(FeedbackResponse::class.java, Boolean::class.javaPrimitiveType), Void.TYPE)
            return
        }
        // Reversing sets the order the rows are shown in; filtering does not depend on order, so
        // the two could run either way round.
        reverseItems(tempResponse)
        filterExpired(tempResponse)

        if (!append) {
            // A first-page load, including the reload after publishing, discards any merged pages
            // and builds a new adapter on the new response.
            response = tempResponse
            adapter = FeedbackAdapter(this, tempResponse)
            recyclerView?.adapter = adapter
            recyclerView?.run {
                val linearLayoutManager = SafeLinearLayoutManager(this@NewFeedbackActivity)
                // stackFromEnd fills the list from the bottom, so the last item of the reversed
                // list sits at the bottom of the view.
                linearLayoutManager.stackFromEnd = true
                layoutManager = linearLayoutManager
            }
        } else {
            val newItems = tempResponse.feedbackList
            val oldItems = response?.feedbackList
            // The merge happens only when both lists exist.
            if (newItems != null && oldItems != null) {
                response?.feedbackList?.addAll(1, newItems)
            }
            adapter?.notifyItemRangeInserted(1, tempResponse.feedbackList!!.size)
        }
        // Both branches switch the indicator to content and end the container's loading state.
        progressIndicator?.showContent()
        feedbackContainer?.finishLoading()
    }

    /**
     * Removes items whose pubDate, read as seconds, is older than SHOW_MAX_TIME before now.
     * Example: if now is 20,000,000 s, the cutoff is 20,000,000 − 15,811,200 = 4,188,800, so an
     * item dated 4,000,000 is removed and one dated 5,000,000 is kept.
     */
    private fun filterExpired(response: FeedbackResponse) {
        if (PatchProxy.isSupport(arrayOf(response), this, changeQuickRedirect, false, 4521, arrayOf(FeedbackResponse::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(response), this, changeQuickRedirect, false, 4521, arrayOf(FeedbackResponse::class.java), Void.TYPE)
            return
        }
        // A null list or a null or non-numeric pubDate throws; the exception is printed and the
        // walk stops, so items already removed stay removed and the rest are kept.
        try {
            val inValid = (System.currentTimeMillis() / 1000) - SHOW_MAX_TIME
            // Removing through the iterator lets items be dropped during the walk without breaking
            // iteration.
            val iterator = response.feedbackList!!.iterator()

            // filter expired
            while (iterator.hasNext()) {
                if (iterator.next().pubDate!!.toLong() < inValid) {
                    iterator.remove()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reverseItems(response: FeedbackResponse) {
        if (PatchProxy.isSupport(arrayOf(response), this, changeQuickRedirect, false, 4522, arrayOf(FeedbackResponse::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(response), this, changeQuickRedirect, false, 4522, arrayOf(FeedbackResponse::class.java), Void.TYPE)
            return
        }
        // Reverses in place; a null list is left as is.
        response.feedbackList?.run {
            reverse()
        }
    }

    fun bindListeners() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4523, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4523, arrayOf(), Void.TYPE)
            return
        }
        publishLayout?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        frequentFeedbackView?.setOnClickListener(this)
        // The load callback calls loadFeedback(true), so pulling on the container always asks for
        // an older page.
        feedbackContainer?.setLoadListener(object : com.scwang.smartrefresh.layout.f.d {
            override fun a(layout: com.scwang.smartrefresh.layout.a.j) {
                if (PatchProxy.isSupport(arrayOf(layout), this, changeQuickRedirect, false, 4531, arrayOf(com.scwang.smartrefresh.layout.a.j::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(layout), this, changeQuickRedirect, false, 4531, arrayOf(com.scwang.smartrefresh.layout.a.j::class.java), Void.TYPE)
                    return
                }
                loadFeedback(true)
            }
        })
    }

    override fun onClick(v: View?) {
        if (PatchProxy.isSupport(arrayOf(v), this, changeQuickRedirect, false, 4524, arrayOf(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(v), this, changeQuickRedirect, false, 4524, arrayOf(View::class.java), Void.TYPE)
            return
        }
        when (v) {
            // Started for a result, so onActivityResult can reload the list when that screen
            // returns RESULT_OK.
            publishLayout -> EditFeedbackActivity.startForResult(this, REQUEST_CODE_PUBLISH)
            backButton -> finish()
            frequentFeedbackView -> WebActivity.start(this@NewFeedbackActivity, FREQUENT_FEEDBACK_URL, null)
        }
    }

    /**
     * Creates the page info once, under the key feedback, and stores it in currentPageInfo, so
     * later calls return the same instance.
     */
    override fun getCurrentPageInfo(): PageInfo {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4525, arrayOf(), PageInfo::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4525, arrayOf(), PageInfo::class.java) as PageInfo;
        } else {
            if (currentPageInfo == null) {
                currentPageInfo = PageInfo.create("feedback")
            }
            return currentPageInfo
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.isSupport(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 4526, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 4526, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)
            return
        }
        // Any other request code or result code is ignored.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
            // 发布成功后重新拉取新消息
            loadFeedback(false)
        }
    }

    /**
     * Stateless mapper used as the map step in loadFeedback; it turns the response body into a
     * FeedbackResponse with the shared Gson instance, and a parse error ends the stream in
     * onError.
     */
    object FeedbackParser : h<String, FeedbackResponse> {

        override fun apply(t: String): FeedbackResponse {
            if (PatchProxy.isSupport(arrayOf(t), this, changeQuickRedirect, false, 4533, arrayOf(String::class.java), FeedbackResponse::class.java)) {
                return PatchProxy.accessDispatch(arrayOf(t), this, changeQuickRedirect, false, 4533, arrayOf(String::class.java), FeedbackResponse::class.java) as FeedbackResponse;
            } else {

                return BCYGson.get().fromJson(t, FeedbackResponse::class.java)
            }

        }

    }

    /**
     * Looks an id up in viewCache first and falls back to findViewById, storing what it finds. A
     * null result is stored too, but since null is treated as a miss, the next call with that id
     * searches the views again.
     */
    fun findCachedViewById(id: Int): View? {
        if (PatchProxy.isSupport(arrayOf(id), this, changeQuickRedirect, false, 4527, arrayOf(Int::class.javaPrimitiveType), View::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(id), this, changeQuickRedirect, false, 4527, arrayOf(Int::class.javaPrimitiveType), View::class.java) as View;
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    fun clearFindViewByIdCache() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 4528, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 4528, arrayOf(), Void.TYPE)
            return
        }
        // After clearing, the next lookup of each id calls findViewById again.
        viewCache?.clear()
    }

    companion object {
        /**
         * 183 days in seconds, 86,400 × 183 = 15,811,200, compared with pubDate values in seconds.
         */
        private const val SHOW_MAX_TIME = 3600 * 24 * 183L
        private const val FREQUENT_FEEDBACK_URL = "https://sf1-ttcdn-tos.pstatp.com/obj/ttfe/bcy/static-html/question-feedback.html"
        /**
         * Sent with EditFeedbackActivity.startForResult and matched in onActivityResult.
         */
        const val REQUEST_CODE_PUBLISH = 0
        /**
         * Exposed as a static Java field so the PatchProxy guards can read it; while it is null,
         * no method is replaced.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.isSupport(arrayOf(context), null, changeQuickRedirect, true, 4529, arrayOf(Context::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(context), null, changeQuickRedirect, true, 4529, arrayOf(Context::class.java), Void.TYPE)
                return
            }
            val starter = Intent(context, NewFeedbackActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application or service context.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }

    /**
     * Returns true for every touch, so each event is consumed by the list's parent and goes no
     * further; one shared instance serves because it holds no state.
     */
    object TouchConsumer : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

    }

}
