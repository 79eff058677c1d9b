/*
 * Shows rank categories, loaded through a presenter, as one CircleRankFragment per category in a
 * tabbed pager. onCreate runs the init steps in a fixed order; the presenter then answers through
 * showRankTypes or showRankTypesError, which switch the progress view and, on success, build the
 * pager. An optional "rank_sort" extra made of '#'-separated values picks the initial tab by its
 * first value and is also handed unchanged to every fragment.
 */
package com.garnomex.biz.circle.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.calvito.bcywebview.base.view.tab.BCYViewPager
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.rank.model.CircleRankType
import com.garnomex.biz.circle.rank.presenter.RankTypeLoader
import com.garnomex.biz.circle.rank.presenter.RankTypePresenter
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.widget.BcyTabLayout
import com.garnomex.lib.cmc.CMC
import java.io.Serializable

class CircleRankActivity : BaseActivity(), RankTypeView {

    /**
     * Filled by createRankFragments in typeSets order, so a tab index, a pager position and a list
     * index all refer to the same category.
     */
    private val rankFragments = arrayListOf<CircleRankFragment>()
    private lateinit var progress: BcyProgress
    private lateinit var tabLayout: BcyTabLayout
    private lateinit var pager: BCYViewPager
    private var sortValue: String? = null
    private lateinit var rankType: CircleRankType
    private lateinit var typePresenter: RankTypeLoader
    /**
     * sortValue split on '#'; null when no sort extra was given, and selectInitialTab reads only
     * its first element.
     */
    private var sorts: List<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_rank)
        // initArgs must run first because it creates typePresenter, which both the retry listener
        // and initData call.
        initArgs()
        initActionbar()
        initProgressbar()
        initUi()
        initAction()
        initData()
    }

    override fun initActionbar() {
        val backIv = findViewById<ImageView>(R.id.base_action_bar_home)
        val titleTv = findViewById<TextView>(R.id.base_action_bar_title)
        val ruleTv = findViewById<TextView>(R.id.circle_rank_rule)

        titleTv.text = getString(R.string.circle_rank)
        backIv.setOnClickListener { finish() }
        ruleTv.setOnClickListener {
            CMC.getService(IWebService::class.java).startWebView(context, context.getString(R.string.circle_rank_rule_web))
        }
    }

    override fun initProgressbar() {
        progress = findViewById(R.id.common_progress)
        // Retrying returns the view to the loading state and asks the presenter again; the outcome
        // arrives through showRankTypes or showRankTypesError.
        progress.setRetryListener({
            progress.state = ProgressState.ING
            typePresenter.loadRankTypes()
        })
        progress.state = ProgressState.ING
    }

    override fun initArgs() {
        typePresenter = RankTypePresenter(this)
        // This is null when the screen was opened through launch() rather than launchWithSort().
        sortValue = intent?.getStringExtra(RANK_SORT_KEY)
    }

    override fun initUi() {
        tabLayout = findViewById(R.id.circle_rank_tab)
        pager = findViewById(R.id.circle_rank_pager)
    }

    private fun createRankFragments() {
        sorts = sortValue?.split("#")
        rankType.typeSets.forEach {
            val rankFragment = CircleRankFragment()
            val args = Bundle().apply {
                putString("rank_type", it.type)
                putString("rank_name", it.name)
                // Every fragment receives the whole unsplit value, e.g. "weekly#hot" rather than
                // "weekly".
                putString("rank_sub_type", sortValue)
                // The cast only succeeds if the nested typeSets object is Serializable at runtime.
                putSerializable("rank_type_set", it.typeSets as Serializable)
            }
            // Each fragment gets this activity as its nextHandler.
            rankFragment.nextHandler = this
            rankFragment.arguments = args
            rankFragments.add(rankFragment)
        }
    }

    override fun initData() {
        typePresenter.loadRankTypes()
    }

    private fun setupPager() {
        createRankFragments()

        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return rankFragments[position]
            }

            override fun getCount(): Int {
                // The count is read from typeSets while getItem reads rankFragments; both hold one
                // entry per type set once createRankFragments has run.
                return rankType.typeSets.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return rankType.typeSets[position].name
            }
        }

        pager.triggerDefaultItemVisibility()
        pager.offscreenPageLimit = 1
        tabLayout.setupWithViewPager(pager, 1)
        // The selected tab index picks the fragment that reports the visit.
        tabLayout.setOnTabSelected { rankFragments[it].reportChartsVisit() }
        selectInitialTab()
    }

    // Opens the tab whose type matches the first requested sort, otherwise the first tab
    private fun selectInitialTab() {
        // Without a sort extra, the first tab is shown and the search is skipped.
        var fromPosition = sorts ?: run {
            pager.setCurrentItem(0, false)
            return
        }
        var index = 0
        var find = false
        for (typeSet in rankType.typeSets) {
            // For example, with sortValue "weekly#hot" and type sets typed "day", "month",
            // "weekly", the match is found at index 2, so the pager opens there without animation.
            if (TextUtils2.notNullEqual(fromPosition[0], typeSet.type)) {
                pager.setCurrentItem(index, false)
                find = true
                break
            }
            index++
        }
        // A first sort value that matches no type falls back to the first tab.
        if (!find) {
            pager.setCurrentItem(0, false)
        }
    }

    override fun showRankTypes(type: CircleRankType) {
        // The progress view is set to DONE before setupPager builds the fragments and the adapter.
        progress.state = ProgressState.DONE
        this.rankType = type
        setupPager()
    }

    override fun showRankTypesError(message: String) {
        // The message is not displayed; only the progress state changes.
        progress.state = ProgressState.FAIL
    }

    companion object {

        private const val RANK_SORT_KEY = "rank_sort"

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, CircleRankActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchWithSort(context: Context, type: String) {
            val intent = Intent(context, CircleRankActivity::class.java)
            intent.putExtra(RANK_SORT_KEY, type)
            context.startActivity(intent)
        }
    }
}
