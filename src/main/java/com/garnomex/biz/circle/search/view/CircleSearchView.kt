/*
 * Drives the pre-search part of the screen: the search bar, the hot tag list and the cancel
 * button. bind must be called first. It fetches an activity-scoped SearchTagsViewModel, inflates
 * the layout into the root, finds the views and wires their listeners. It then asks the view model
 * for this circle's hot tags and observes the result. A typed query and a hot tag click both end
 * in listener.onSearch, with search type "input_keywords" or "hot_keywords", and both log a
 * start_search event.
 */
package com.garnomex.biz.circle.search.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.search.viewmodel.SearchTagsViewModel
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.SearchBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger

class CircleSearchView constructor(private val activity: BaseActivity, private val  circleId: Int?) {
    private var context: Context? = null
    private var searchBar: SearchBar? = null
    private var tagView: TagView? = null
    private var hotTagLayout: View? = null
    private var cancelView: View? = null
    private var viewModel: SearchTagsViewModel? = null
    /**
     * Assigned by the owner after bind; until then, searches reach nobody because every call goes
     * through ?. and is skipped.
     */
    var listener: SearchListener? = null

    fun bind(context: Context, rootView: ViewGroup) {
        this.context = context

        // Scoping to the activity gives this view the same view model instance the activity's
        // provider holds.
        val mViewModelProvider = ViewModelProviders.of(activity)
        viewModel = mViewModelProvider.get(SearchTagsViewModel::class.java)

        // attachToRoot is true, so the inflated views become children of rootView and the lookups
        // in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.circle_layout_pre_search, rootView, true);
        initViews(rootView)
        initListeners()
        loadHotTags()
        observeTags()
    }

    private fun initViews(rootView: ViewGroup) {
        searchBar = rootView.findViewById(R.id.circle_search_bar)
        searchBar?.setEditEnable(true);
        searchBar?.setHint(App.context().getString(R.string.circle_searchbar_tips))
        // The keyboard is requested 500 ms after bind on the main handler rather than at once.
        BcyHandlers.main().postDelayed({ focusSearchBar() }, 500)
        hotTagLayout = rootView.findViewById(R.id.circle__search_hot_ll)
        // The cast requires circle__search_hot_ll to be a ConstraintLayout Group; referencing the
        // tag view and the tips text lets one visibility change hide or show both.
        val group: Group = hotTagLayout as Group
        group.setReferencedIds(intArrayOf(R.id.circle__search_hot_tag, R.id.circle_search_hot_tips));
        tagView = rootView.findViewById(R.id.circle__search_hot_tag)
        cancelView = rootView.findViewById(R.id.circle_search_cancel_tv)
    }

    private fun initListeners() {
        cancelView?.setOnClickListener(View.OnClickListener { v: View -> onCancelClick(v) })
        searchBar?.searchBarListener = object : SearchBar.SearchBarListener {
            override fun onHotWordClicked(hotWords: ArrayList<String>?, char: String?) {
                super.onHotWordClicked(hotWords, char)
            }

            override fun onKeywordChanged(char: String?) {
                super.onKeywordChanged(char)
            }

            override fun onSearch(str: String?) {
                // The keyboard is hidden before the listener is notified, in the same order as a
                // hot tag click.
                clearSearchBarFocus()
                listener?.onSearch(str, "input_keywords")
                EventLogger.log(activity, Event.create("start_search")
                        .addParams("search_type", "input_keywords")
                        .addParams("key_words", str))
            }

        }
        tagView?.setTagViewClick { tagDetail -> onHotTagClick(tagDetail) }
    }

    private fun loadHotTags() {
        viewModel?.loadTags(circleId);
    }

    private fun observeTags() {
        // The observer follows the activity's lifecycle. Each emission redraws the tags and logs
        // one keyword_impression per tag, so three tags give three events.
        viewModel?.tagsLiveData?.observe(activity, Observer { listTags: List<TagDetail>? ->
            showTags(listTags)
            listTags?.forEach {
                EventLogger.log(activity, Event.create("keyword_impression")
                        .addParams("key_words", it.tag_name))
            }
        })
    }

    private fun onHotTagClick(tagDetail: TagDetail) {
        // Puts the tag's name into the search bar so that the visible text matches the query sent.
        setKeyword(tagDetail.tag_name)
        clearSearchBarFocus()
        listener?.onSearch(tagDetail.tag_name, "hot_keywords")
        EventLogger.log(activity, Event.create("start_search")
                .addParams("search_type", "hot_keywords")
                .addParams("key_words", tagDetail.tag_name))

    }

    interface SearchListener {
        fun onSearch(keyword: String?, searchType: String)
    }

    private fun onCancelClick(view: View) {
        exitSearch()
        EventLogger.log(activity, Event.create("cancel_search"))
    }

    private fun focusSearchBar() {
        searchBar?.showKeyboard()
    }

    private fun exitSearch() {
        // Finishes the activity and then asks the search bar to hide the keyboard.
        activity.finish()
        searchBar?.hideKeyboard()
    }

    private fun showTags(listTags: List<TagDetail>?) {
        // A null list and an empty list are treated alike: both hide the tag area.
        if (listTags != null && listTags.isNotEmpty()) {
            tagView?.setTlist(listTags)
            tagView?.visibility = View.VISIBLE
            hotTagLayout?.visibility = View.VISIBLE
        } else {
            tagView?.visibility = View.GONE
            hotTagLayout?.visibility = View.GONE
            // With no tags, one keyword_impression is logged without a key_words parameter.
            EventLogger.log(activity, Event.create("keyword_impression"))
        }
    }

    private fun clearSearchBarFocus() {
        searchBar?.hideKeyboard()
    }

    private fun setKeyword(name: String?) {
        searchBar?.setKeyword(name)
    }

}
