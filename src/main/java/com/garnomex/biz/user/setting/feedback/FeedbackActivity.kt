/*
 * Shows the user's feedback conversation as a chat-style list, and pulling to refresh loads older
 * entries. onCreate binds the views, sets the progress view to loading, fetches the first page and
 * then wires the click and refresh listeners. loadFeedback fetches on an IO thread, parses JSON on
 * a computation thread and hands the result to showFeedback on the main thread. showFeedback
 * reverses the page, drops entries older than 183 days, and either builds a new FeedbackAdapter or
 * splices the page in after the hint row. The activity and the adapter share one FeedbackResponse,
 * so lists changed here are exactly what the adapter draws.
 */
package com.garnomex.biz.user.setting.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.FeedbackResponse
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.observer.TerminateDisposingObserver
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackActivity : BaseActivity(),View.OnClickListener {

    private var editFeedbackView : TextView? = null
    private var backButton : ImageView ? = null
    private var refreshContainer : SmartRefreshRecycleView ? = null
    private var recyclerView :RecyclerView ? = null
    private var adapter : FeedbackAdapter? = null
    /**
     * Set only by a first-page load; its feedbackList is the same list the adapter reads, and each
     * older page is inserted into it at index 1.
     */
    private var response : FeedbackResponse? = null
    private var progressBar : BcyProgress? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 16405).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initArgs()
        // initProgressbar runs before the first load so a failed load can switch it to FAIL, and
        // initUi runs before it so the result callbacks find the recycler and refresh container.
        initProgressbar()
        initUi()
        loadFeedback(false)
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onCreate", false)
    }

    override fun initProgressbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16411).isSupported) {
            return
        }
        progressBar = findViewById<BcyProgress>(R.id.common_progress)
        // Retry always restarts a first-page load, which replaces the adapter instead of appending
        // to it.
        progressBar?.setRetryListener(View.OnClickListener {
            progressBar?.state = ProgressState.ING
            loadFeedback(false)
        })
        // Stays ING until showFeedback sets DONE or a failed first load sets FAIL.
        progressBar?.state = ProgressState.ING
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16404).isSupported) {
            return
        }
        editFeedbackView = findViewById<TextView>(R.id.edit_feedback)
        backButton = findViewById<ImageView>(R.id.action_bar_back)
        refreshContainer = findViewById<SmartRefreshRecycleView>(R.id.feedback_container)
        recyclerView = refreshContainer?.refreshableView
        recyclerView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 拦截 RecyclerView 父布局的触摸事件
        (recyclerView?.parent as View).setOnTouchListener { _, _ -> true }
    }

    /**
     * isLoadMore false fetches the newest page and rebuilds the list. True fetches the page before
     * the current top entry and splices it in, and it leaves the progress view alone on failure.
     */
    fun loadFeedback(isLoadMore :Boolean){
        if (PatchProxy.proxy(arrayOf<Any>((if (isLoadMore) 1 else 0).toByte()), this, changeQuickRedirect, false, 16418).isSupported) {
            return
        }
        Observable.fromCallable {
            if(isLoadMore) {
                // Index 0 is the hint row the adapter inserted, so index 1 is the topmost real
                // entry. Its id goes out as max_id to ask for the entries before it.
                val itemId = response?.feedbackList?.get(1)?.feedbackId
                BCYNetworkUtils.executeGet("https://api.example/feedback/2/list/",true, null, hashMapOf(Pair("max_id", "$itemId"))
                )
            }else{
                BCYNetworkUtils.executeGet("https://api.example/feedback/2/list/")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
                .map { t: String ->
                    BCYGson.get().fromJson(t, FeedbackResponse::class.java)
                }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :TerminateDisposingObserver<FeedbackResponse>() {
                override fun onNext(response: FeedbackResponse) {
                    if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 16402).isSupported) {
                        return
                    }
                    // Any message other than "success" stops the refresh indicator and leaves the
                    // list as it is. On a first load it also switches the progress view to retry.
                    if ("success" == response.message) {
                        showFeedback(response, isLoadMore)
                    } else {
                        if (!isLoadMore) {
                            progressBar?.state = ProgressState.FAIL
                        }
                        refreshContainer?.finishRefresh()
                    }
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 16403).isSupported) {
                        return
                    }
                    // A failed older-page load keeps the list and progress view as they are; only
                    // the refresh spinner stops.
                    if (!isLoadMore) {
                        progressBar?.state = ProgressState.FAIL
                    }
                    refreshContainer?.finishRefresh()
                }
            })
    }

    fun showFeedback(response :FeedbackResponse, isLoadMore: Boolean){
        if (PatchProxy.proxy(arrayOf<Any>(response, (if (isLoadMore) 1 else 0).toByte()), this, changeQuickRedirect, false, 16410).isSupported) {
            return
        }
        // Every page is flipped before it is shown or spliced in, so pages stay in the same order
        // relative to each other; expiry pruning then works on the flipped list.
        reverseItems(response);
        removeExpiredItems(response);

        if(!isLoadMore) {
            this.response = response;
            // The constructor inserts the hint row at index 0 of this same list, which makes the
            // fresh response the shared model from here on.
            adapter = FeedbackAdapter(this, response);
            recyclerView?.adapter =  adapter;
            // stackFromEnd makes the list open scrolled to its last item.
            recyclerView?.layoutManager =  SafeLinearLayoutManager(this).apply { stackFromEnd = true }
        }else{
            // Inserting at 1 puts the older page just below the hint and above everything already
            // shown. For example, with the hint plus 5 entries and a page of 3, the new entries
            // take indexes 1 to 3 and the old ones move to 4 to 8.
            response.feedbackList?.let { this.response?.feedbackList?.addAll(1, it) }
            adapter?.notifyItemRangeInserted(1, response.feedbackList?.size ?: 0)
        }

        progressBar?.state = ProgressState.DONE
        refreshContainer?.finishRefresh();
    }

    /**
     * Drops entries whose pubDate, read as epoch seconds, is more than 183 days before now.
     */
    private fun removeExpiredItems(response: FeedbackResponse){
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 16419).isSupported) {
            return
        }
        try {
            val nowTime = System.currentTimeMillis() / 1000
            // 183 days in seconds, 15,811,200, subtracted from the current epoch seconds.
            val expiredTime = nowTime - 60 * 60 * 24 * 183

            val feedbackList = response.feedbackList
            val iterator = feedbackList!!.iterator()
            while (iterator.hasNext()) {
                val feedbackItem = iterator.next()
                if (feedbackItem.pubDate!!.toLong() < expiredTime) {
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reverseItems(response: FeedbackResponse) {
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 16414).isSupported) {
            return
        }
        response.feedbackList?.reverse();
    }


    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16407).isSupported) {
            return
        }
        editFeedbackView?.setOnClickListener(this)
        backButton?.setOnClickListener(this)

        // Pull-to-refresh loads older entries; it never reloads the newest page.
        refreshContainer?.setOnRefreshListener {
            loadFeedback(true)
        }
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 16408).isSupported) {
            return
        }
        when(v){
            editFeedbackView ->{
                // The request code lets onActivityResult recognise the return from the edit
                // screen.
                EditFeedbackActivity.start(this, REQUEST_CODE)
            }
            backButton ->{
                finish()
            }
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16412)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        // Created once and cached in the inherited currentPageInfo.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("feedback")
        }
        return currentPageInfo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 16421).isSupported) {
            return
        }
        // OK reloads from scratch so the just-submitted entry appears; any other result, including
        // cancel, leaves the list untouched.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            loadFeedback(false);
        }
    }


    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val REQUEST_CODE = 0
        @JvmStatic
        fun launch(context: Context){
            if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16401).isSupported) {
                return
            }
            val intent = Intent(context, FeedbackActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }



    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16420).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16406).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 16416).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.feedback.FeedbackActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
