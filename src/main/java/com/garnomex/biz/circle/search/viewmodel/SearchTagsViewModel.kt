/*
 * Loads a circle's hot search words and exposes them as TagDetail objects through tagsLiveData.
 * loadTags sends circle_id to CircleApi.getSearchTags. On a successful response, tagList is
 * rebuilt from the response items and published. On an error, the base callback handles it and the
 * LiveData keeps its previous value.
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

class SearchTagsViewModel : ViewModel() {
    var tagsLiveData = MutableLiveData<List<TagDetail>>()

    /**
     * One list instance is reused for every load, so each emission hands observers this same
     * mutable object.
     */
    val tagList = ArrayList<TagDetail>()

    fun loadTags(circleId: Int?) {
        BCYCaller.call(BCYCaller.createService(CircleApi::class.java).getSearchTags(
                SimpleParamsRequest
                        .create()
                        .addParams("circle_id", circleId)), object : BCYDataCallback<HotSearchData>() {

            override fun onDataResult(data: HotSearchData?) {
                val res = data?.res
                // Cleared before refilling, so a repeat load replaces the old tags instead of
                // appending to them.
                tagList.clear();
                addTags(res)
                tagsLiveData.value = tagList
            }

            override fun onDataError(err: BCYNetError?) {
                super.onDataError(err)
            }
        })
    }

    /**
     * Appends to tagList without clearing it, so callers must clear first. A null input adds
     * nothing.
     */
    fun addTags(tagLists: List<HotSearchItem>?) {
        tagLists?.forEach {
            val tagDetail = TagDetail()
            tagDetail.tag_name = it.word
            // Items of type 1 become game tags with the game icon shown; all other items keep
            // TagDetail's defaults.
            if(it.type==1){
                tagDetail.type = "game"
                tagDetail.showGameIcon = true;
            }
            tagList.add(tagDetail)
        }
    }
}
