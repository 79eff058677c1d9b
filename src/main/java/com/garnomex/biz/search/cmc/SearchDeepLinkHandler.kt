/*
 * Turns two deep-link paths into search screens through ISearchService. The comic path first asks
 * IComicService whether comics are available. If they are, it fetches hot words asynchronously and
 * opens search with them; otherwise it shows a toast. The generic path copies query parameters
 * straight into a SearchParam. Both handlers report the link as handled.
 */
package com.garnomex.biz.search.cmc

import com.garnomex.biz.search.R
import com.garnomex.commonbiz.model.HotSearchData
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2

class SearchDeepLinkHandler : BaseDeepLinkHandler() {

    /**
     * Query-parameter keys read by searchHandler, plus the value that switches automatic searching
     * on.
     */
    companion object {
        private const val KEY_WORD = "key_word"

        private const val KEY_AUTO_SEARCH = "autosearch"
        private const val KEY_TAB_NAME = "tab_name"
        private const val KEY_SEARCH_TYPE = "search_type"
        private const val VALUE_TRUE = "1"
    }

    /**
     * The handler properties are initialized after the base constructor runs, in declaration
     * order, so this map only holds non-null handlers once construction has finished.
     */
    override fun getRoutes(): Map<String, DeepLinkHandler2> {
        val handlerMap = HashMap<String, DeepLinkHandler2>()
        handlerMap["/comic/search"] = comicSearchHandler
        handlerMap["/search"] = searchHandler
        return handlerMap
    }

    private val comicSearchHandler = DeepLinkHandler2 { context, uri, params ->
        val isComicAvailable = CMC.getService(IComicService::class.java).isComicAvailable()
        if (isComicAvailable) {
            fun callBack(e: HotSearchData?) {
                // A null result, which getHotWords delivers on a network error, returns silently
                // and opens no search screen.
                val list = e?.res ?: return
                // The first hot word becomes the default word, for example res [a, b] gives a; an
                // empty list gives "".
                CMC.getService(ISearchService::class.java).gotoSearch(context,
                        ISearchService.SearchParam(list as ArrayList<HotSearchItem>, null,
                                if (list.isNullOrEmpty()) "" else list[0].word, false))
            }
            CMC.getService(ISearchService::class.java).getHotWords(::callBack)
        } else {
            MyToast.show(
                    App.context().getString(R.string.comic_not_available))
        }
        // Returns true right away, before the hot words arrive and whether or not a search screen
        // ever opens.
        true
    }

    private val searchHandler = DeepLinkHandler2 { context, uri, params ->
        val keyWord = params[KEY_WORD] as String?
        val isSearchDirectly = TextUtils2.isNonEmptyEqual(params[KEY_AUTO_SEARCH] as String?, VALUE_TRUE)
        val tabName = params[KEY_TAB_NAME] as String?
        val searchType = params[KEY_SEARCH_TYPE] as String?
        CMC.getService(ISearchService::class.java).gotoSearch(context, ISearchService.SearchParam(keyWord, isSearchDirectly, searchType, tabName))

        true
    }
}
