/*
 * Fetches the search tags for a circle from the network and publishes them as LiveData.
 * loadSearchTags sends circle_id through CircleApi.getSearchTags. On success, the callback passes
 * the HotSearchData to handleSearchData, which clears tagList, refills it through addTags, and
 * sets it as the value of searchTags. The LiveData always receives the same tagList instance, so
 * the next successful load clears and refills the list that observers already hold. Except for the
 * two getters, each method and callback first asks PatchProxy about patchRedirect and, when a
 * redirect is supported, dispatches there instead of running its own body.
 */
package com.garnomex.biz.circle.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garnomex.biz.circle.utils.net.CircleApi
import com.garnomex.commonbiz.model.HotSearchData
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CirclePreSearchViewModel : ViewModel() {

    /**
     * This field can be replaced through setSearchTags. Later results go to the new object, and
     * observers of the old one get no further updates.
     */
    private var searchTags: MutableLiveData<List<TagDetail>> = MutableLiveData()
    /**
     * This list is never replaced, only cleared and appended to, so every load reuses this one
     * instance.
     */
    private val tagList: ArrayList<TagDetail> = ArrayList()
    fun getSearchTags2(): MutableLiveData<List<TagDetail>> {
        return searchTags
    }

    fun setSearchTags(b: MutableLiveData<List<TagDetail>>) {
        if (PatchProxy.isSupport(arrayOf(b), this, patchRedirect, false, 3829, arrayOf(MutableLiveData::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(b), this, patchRedirect, false, 3829, arrayOf(MutableLiveData::class.java), Void.TYPE)
            return
        }
        searchTags = b
    }

    fun getTagList(): ArrayList<TagDetail> {
        return tagList
    }

    fun loadSearchTags(circleId: Int?) {
        if (PatchProxy.isSupport(arrayOf(circleId), this, patchRedirect, false, 3830, arrayOf(Int::class.javaObjectType), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(circleId), this, patchRedirect, false, 3830, arrayOf(Int::class.javaObjectType), Void.TYPE)
            return
        }
        // Nothing is cleared until a result arrives, so a failed request keeps the previous tags.
        BCYCaller.call(BCYCaller.createService(CircleApi::class.java).getSearchTags (SimpleParamsRequest.create().addParams("circle_id", circleId)), object : BCYDataCallback<HotSearchData>() {
            override fun onDataResult(data: HotSearchData?) {
                if (PatchProxy.isSupport(arrayOf(data), this, patchRedirect, false, 3833, arrayOf(Any::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(data), this, patchRedirect, false, 3833, arrayOf(Any::class.java), Void.TYPE)
                    return
                }
                handleSearchData(data)
            }

            fun handleSearchData(data: HotSearchData?) {
                if (PatchProxy.isSupport(arrayOf(data), this, patchRedirect, false, 3832, arrayOf(HotSearchData::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(data), this, patchRedirect, false, 3832, arrayOf(HotSearchData::class.java), Void.TYPE)
                    return
                }
                // A null data or null res still clears the list, so observers receive an empty
                // list.
                val list = data?.res
                getTagList().clear()
                addTags(list)
                getSearchTags2().value = getTagList()
                // 更新UI

            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.isSupport(arrayOf(error), this, patchRedirect, false, 3834, arrayOf(BCYNetError::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(error), this, patchRedirect, false, 3834, arrayOf(BCYNetError::class.java), Void.TYPE)
                    return
                }
                // Errors go only to the base handling, and tagList and searchTags stay as they
                // were.
                super.onDataError(error)
            }

        })
    }

    fun addTags(list: List<HotSearchItem>?) {
        if (PatchProxy.isSupport(arrayOf(list), this, patchRedirect, false, 3831, arrayOf(List::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(list), this, patchRedirect, false, 3831, arrayOf(List::class.java), Void.TYPE)
            return
        }
        // Items are appended after any existing entries, so callers must clear tagList first to
        // avoid duplicates, as handleSearchData does.
        if (list != null) {
            for (i in list) {
                val detail = TagDetail()
                detail.setTag_name(i.getWord())
                // Example: items (a, type 1) and (b, type 0) give two tags, and only the first
                // gets type "game" and the game icon.
                if (i.getType() == 1) {
                    detail.setType("game")
                    detail.showGameIcon = true
                }
                tagList.add(detail)
            }
        }

    }

    companion object {
        /**
         * A companion field, so all instances and their callbacks check the same redirect.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
