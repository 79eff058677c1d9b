/*
 * A RecyclerListFragment base for paged lists; its onCreateView only defers to the parent and does
 * not use BottomSheetManager. It keeps its own cache of views by id, filled lazily from the
 * current view and emptied in onDestroyView.
 */
package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PagedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerListFragment
import java.util.HashMap

abstract class BottomSheetRecyclerListFragment<Model, VM : PagedListViewModel<Model>> :
    RecyclerListFragment<Model, VM>() {
    private val TAG = "AosBottomSheetRecyclerListFragment"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    //View Cache Start
    private var viewCache: HashMap<Int, View>? = null

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            // Returns null without caching while the fragment has no view; a null result from
            // findViewById is stored, but the next call treats it as a miss and searches again.
            view = this.view ?: return null
            view = view.findViewById<View>(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super.onDestroyView stops later lookups from returning views of the
        // destroyed hierarchy.
        clearViewCache()
    }
}
