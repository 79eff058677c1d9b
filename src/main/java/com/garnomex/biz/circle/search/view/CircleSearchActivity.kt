/*
 * Runs the circle search screen. start() packs the circle id and name as string extras, and
 * onCreate reads them before building a search input view and a result view that share one root
 * layout. The order in onCreate matters: initArgs must run before initUi, because CircleSearchView
 * takes circleId at construction. initUi must run before initAction, because the listener is
 * attached to the searchView it creates. A query goes from CircleSearchView's listener to the
 * empty-keyword check here, and then to the result view's search.
 */
package com.garnomex.biz.circle.search.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * Reports itself to tracking as scene "search", and its page info is named "hashtag_search".
 */
class CircleSearchActivity : BaseActivity(), IScene {

    override fun sceneName(): String {
        return "search"
    }

    private var circleName: String? = null
    private var circleId: Int? = null
    private var searchView: CircleSearchView? = null
    private var presenter: SearchResultView? = null
    private var impressionManager: SimpleImpressionManager? = null

    override fun subSceneName(): String? {
        return super.subSceneName()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initUi looks up circle_search_root_view.
        setContentView(R.layout.activity_circle_search)
        initArgs()
        initUi()
        initAction()
    }

    override fun initArgs() {
        super.initArgs()
        circleName = intent?.getStringExtra(CIRCLE_NAME_KEY)
        // The id is passed as a string extra and parsed here, so "42" becomes 42; a missing extra
        // leaves circleId null.
        circleId = intent?.getStringExtra(CIRCLE_ID_KEY)?.toInt()
        EventLogger.log(this, Event.create("enter_search"))
    }


    override fun initUi() {
        super.initUi()
        val rootView = findViewById<ViewGroup>(R.id.circle_search_root_view)
        impressionManager = SimpleImpressionManager()
        searchView = CircleSearchView(this, circleId)
        // The result view gets the impression manager, and this activity becomes its next handler.
        presenter = SearchResultView(this, impressionManager)
        presenter?.nextHandler = this
        // Both views attach to the same root; the search view inflates its own layout into it
        // first.
        searchView?.bind(this, rootView)
        presenter?.bindView(this, rootView)
    }

    override fun initAction() {
        super.initAction()
        searchView?.listener = object : CircleSearchView.SearchListener {
            override fun onSearch(keyword: String?, searchType: String) {
                // TextUtils.isEmpty is true for both null and "", so either case shows a toast and
                // sends no request.
                if (TextUtils.isEmpty(keyword)) {
                    MyToast.show(this@CircleSearchActivity, getString(R.string.input_empty_content))
                } else {
                    presenter?.search(circleName, keyword, circleId, searchType)
                }
            }
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created on first call and cached in currentPageInfo, so later calls return the same
        // object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag_search")
        }
        return currentPageInfo as PageInfo
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        const val CIRCLE_ID_KEY = "circleId"

        private const val CIRCLE_NAME_KEY = "circleName"

        @JvmStatic
        fun start(context: Context, circleId: String?, circleName: String?) {
            val intent = Intent(context, CircleSearchActivity::class.java)
            intent.putExtra(CIRCLE_NAME_KEY, circleName)
            intent.putExtra(CIRCLE_ID_KEY, circleId)
            context.startActivity(intent)
        }

    }

}
