/*
 * Declares the contract for the search home page: one presenter interface and three view
 * interfaces. The views are the suggestion overlay, the result page and the hot search page, and
 * each one is built by attachView into a given ViewGroup. The presenter receives keyword edits,
 * search triggers, tab switches and hot search loads, and it extends ITrackHandler. In the
 * implementations shown, the suggestion and result views forward user picks back through
 * performSearch and selectTab. They also only change their own visibility and data.
 */
package com.garnomex.biz.search.ui.home

import android.content.Context
import android.view.ViewGroup
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.lib.base.track.ITrackHandler

/**
 * 搜索首页：Contract
 * View： 使用attachView拼装
 */
interface HomeContract {
    /**
     * 页面拼装HomePresenter, 负责Model和View访问的控制
     */
    interface HomePresenter : ITrackHandler {
        /**
         * 重新初始化presenter的状态
         */
        fun reset()

        /**
         * 选中某个tab
         */
        fun selectTab(index: Int)

        /**
         * 根据上报event获取关联 hotSearch
         */
        fun loadHotSearchData(eventId: Long?=null, from: Int)

        /**
         * 搜索框内容输入，激活suggestion显示
         */
        fun onKeywordChanged(keyword: String?)

        /**
         * 搜索触发，切换suggestionView 到结果页
         */
        fun performSearch(
            keyword: String?,
            type: Int = 0,
            source: String = "input_keywords", // 来源路径
            suggestion: Boolean = false,
            rank_type: String? = null,
        )

        /**
         * suggestion 界面被隐藏
         */
        fun onHide()

        /**
         * 界面销毁
         */
        fun onViewDestroyed()

    }

    /**
     * 不要限制attachView的时机
     * 如果希望用attachView拼装更细致view，请继续补充更细粒度的SubView
     */
    interface ViewAttacher {
        /**
         * In the implementations shown, this inflates a layout into viewGroup and adds a fragment.
         * Until it has run, their container fields stay null, so show, hide and update calls do
         * nothing and the visibility queries return false.
         */
        fun attachView(context: Context, viewGroup: ViewGroup, param: ISearchService.SearchParam)
    }

    /**
     * SearchResultView passes the second argument of showResult to the tab fragment as a tab key
     * and turns null into an empty string. The argument is named source here.
     */
    interface ResultView : ViewAttacher {
        fun show()
        fun showResult(keyword: String?, source: String?)
        fun hide()
        /**
         * This reports container visibility, so it is false both after hide and before attachView.
         */
        fun isShown(): Boolean
    }

    /**
     * suggestion View
     */
    interface SuggestionView : ViewAttacher {
        /**
         * In SearchFloatView, null suggestions hide the panel unless keepHide is set, and any
         * non-null list makes it visible. The show flag is passed on to the fragment unchanged.
         */
        fun updateSuggestion(
            keyword: String?,
            suggestions: List<String>?,
            show: Boolean = true,
            keepHide: Boolean = false
        )

        /**
         * suggestion面板是否已经展开
         */
        fun isShowing(): Boolean

        /**
         * 隐藏面板, 再次 updateSuggestion 时重新显示
         */
        fun hide()
    }

    /**
     * 热搜显示
     */
    interface HotSearchView : ViewAttacher {
        /**
         * 刷新数据
         */
        fun refresh()

        /**
         * 更新某个rank的内容
         */
        fun updateRankItem(index: Int, hotSearchRankData: HotSearchRankData)

        /**
         * 更新热搜数据
         */
        fun showRankData(hotSearchRankData: HotSearchRankData)

        /**
         * 绑定搜索参数
         */
        fun bindSearchParam(param: ISearchService.SearchParam?)

        fun setQueryHint(hint: String?)

        /**
         * 透传历史搜索数据到热搜页
         */
        fun showHistory(history: MutableList<String>?)

        /**
         * 清空所有历史搜索
         */
        fun clearHistory()

         /**
         * 移除某个历史搜索
         */
        fun removeHistory(keyword: String)

        /**
         * setter getter keyword
         */
        fun getCurrentKeyword(): String?

        fun setCurrentKeyword(keyword: String?)

    }
}
