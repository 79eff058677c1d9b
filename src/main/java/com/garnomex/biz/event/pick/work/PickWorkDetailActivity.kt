/*
 * Opens for one activity id read from the intent and shows the presenter's result in a
 * delegate-based ListAdapter. The progress widget's retry calls the presenter's load again. The
 * presenter answers through showProgress and showPickWork. showPickWork turns each entry of multi
 * into an image row and falls back to one empty card. It puts a rule row first when a rule or a
 * link is present.
 */
package com.garnomex.biz.event.pick.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.event.R
import com.garnomex.biz.event.pick.work.adapter.EmptyViewCreator
import com.garnomex.biz.event.pick.work.adapter.ImageDelegate
import com.garnomex.biz.event.pick.work.adapter.ImageItem
import com.garnomex.biz.event.pick.work.adapter.SubmitRuleDelegate
import com.garnomex.biz.event.pick.work.adapter.SubmitRuleItem
import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.PureUIDelegate

/**
 * 参选作品详情: the pictures of the user's entry to a pick activity.
 */
class PickWorkDetailActivity : BaseActivity(), PickWorkContract.PickWorkView {

    object PickWorkDetailLauncher {
        @JvmStatic
        fun start(context: Context, activityId: Long) {
            val intent = Intent(context, PickWorkDetailActivity::class.java)
            // A context that is not an Activity has no task to launch into, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_ACTIVITY_ID, activityId)
            context.startActivity(intent)
        }
    }

    private var progress: BcyProgress? = null
    private var adapter: ListAdapter? = null
    private var presenter: PickWorkContract.PickWorkPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_pick_work_detail)
        findViewById<View>(R.id.base_action_bar_home).setOnClickListener { finish() }
        findViewById<TextView>(R.id.base_action_bar_title).setText(R.string.pick_work_detail_title)
        progress = findViewById(R.id.common_progress)
        // The lambda reads presenter only when the button is tapped, so it works even though
        // presenter is assigned later in onCreate.
        progress?.setRetryListener(View.OnClickListener { presenter?.load() })
        val listAdapter = ListAdapter(ListContext(this, this),
                listOf(SubmitRuleDelegate(), ImageDelegate(), PureUIDelegate.create(EmptyViewCreator::class.java)))
        val recyclerView = findViewById<RecyclerView>(R.id.pick_work_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = listAdapter
        adapter = listAdapter
        // A missing extra gives activity id 0. load starts at once, and the results come back
        // through showProgress and showPickWork on this view.
        presenter = PickWorkPresenterImpl(intent.getLongExtra(KEY_ACTIVITY_ID, 0), this).also { it.load() }
    }

    override fun showProgress(state: ProgressState) {
        progress?.state = state
    }

    override fun showPickWork(pickWork: PickWork) {
        // A null multi and an empty multi both end as a single empty card; three pictures, for
        // example, give three ImageItems.
        val items: List<Any> = pickWork.multi?.map { ImageItem(it) }.takeUnless { it.isNullOrEmpty() }
                ?: listOf(PureUIDelegate.card(EmptyViewCreator::class.java))
        // The entry's submit rule and link head the list when the server gives either.
        val rule = SubmitRuleItem(pickWork.submitRule.orEmpty(), pickWork.link.orEmpty())
        // For example, a null submitRule and a null link become two empty strings, so only the
        // images are listed; a link alone is enough to put the rule row on top.
        adapter?.controller?.replaceItems(if (rule.rule.isEmpty() && rule.url.isEmpty()) items else listOf(rule) + items)
    }
}

/**
 * The launcher's putExtra and onCreate's getLongExtra must use this same key.
 */
private const val KEY_ACTIVITY_ID = "activity_id"
