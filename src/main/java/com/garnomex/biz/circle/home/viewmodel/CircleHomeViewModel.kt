/*
 * Loads a circle's home page and publishes the results through LiveData fields that the UI
 * observes. fetchCircleDetail requests the circle status and spreads the result over the status,
 * info, tabs, affiche, official, follow-state and follow-count fields. It also starts a cover
 * image load whose theme colour arrives later in colorLive. fetchRelativeCircles turns related
 * circles into TagDetail items, while loadPublishGuide and generateShareImage pass work to the
 * publish plugin and the share task. The instance registers on the default EventBus when created
 * and unregisters in onCleared, so tab-item events can change the follow state and count of the
 * circle held in circleInfoLive.
 */
package com.garnomex.biz.circle.home.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.home.model.AfficheGroup
import com.garnomex.biz.circle.home.model.CircleInfo
import com.garnomex.biz.circle.home.model.FollowState
import com.garnomex.biz.circle.utils.monitor.CircleMonitor
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.RelativeCircleData
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.publish.PublishGuide
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.XImageBitmapListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BcyColorUtils
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.calvito.bcywebview.biz.share.image.ShareImageTask
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CircleHomeViewModel : ViewModel() {

    companion object {
        /**
         * abGroup values that set abGroupFlag to true; any other non-empty abGroup sets it to
         * false, for example "3" gives true and "1" gives false.
         */
        private const val followGroupA = "2"
        private const val followGroupB = "3"
    }

    var circleStatusLive = MutableLiveData<CircleStatus?>()
    var circleInfoLive = MutableLiveData<CircleInfo?>()
    var afficheLive = MutableLiveData<AfficheGroup?>()
    var tabsLive = MutableLiveData<List<CircleStatus.TabInfo>?>()
    var colorLive = MutableLiveData<Int>()
    var officialLive = MutableLiveData<String?>()
    var followStatusLive = MutableLiveData<FollowState?>()
    var followCountLive = MutableLiveData<Long>()
    var tagDetailsLive = MutableLiveData<ArrayList<TagDetail>?>()
    var publishGuideLive = MutableLiveData<PublishGuide?>()

    /**
     * Copies the last fetched followStatus; onCircleTabItemEvent changes followStatusLive but
     * leaves this field as it is.
     */
    var followed = false


    /**
     * Every successful relative-circle fetch appends to this list without clearing it, and
     * tagDetailsLive is set to this same list object.
     */
    var tagDetails = arrayListOf<TagDetail>()

    var abGroupFlag = false

    init {
        // EventBus throws if a subscriber is registered twice, so registration only happens when
        // this instance is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    fun fetchCircleDetail(circleId: String, followExtra: String?, from: String?) {
        CircleFetcher.fetchCircleStatus(
            circleId,
            followExtra,
            "tag",
            from,
            object : ICircleService.CircleStatusCallback {
                override fun onSuccess(circleStatus: CircleStatus?) {
                    // A null status goes down the error path with an empty message, which clears
                    // both info and status.
                    if (circleStatus == null) {
                        onError("")
                        return
                    }
                    // the flag is only updated when the server sends an ab group
                    if (!circleStatus.abGroup.isNullOrEmpty()) {
                        abGroupFlag =
                            circleStatus.abGroup == followGroupA || circleStatus.abGroup == followGroupB
                    }
                    // Published before the default nickname below is written into this same
                    // object, so an observer that reads it at once may still see an empty
                    // nickname.
                    circleStatusLive.value = circleStatus
                    if (TextUtils2.isNullOrEmpty(circleStatus.nickName)) {
                        circleStatus.nickName =
                            App.context().getString(R.string.circle_default_nickname)
                    }
                    // Stays 0 when there are no admin users or when the first entry or its user is
                    // null.
                    var adminId = 0L
                    if (CollectionUtils.notEmpty(circleStatus.adminUsers)) {
                        if (circleStatus.adminUsers[0] != null && circleStatus.adminUsers[0].user != null) {
                            adminId = circleStatus.adminUsers[0].user.uid.toLong()
                        }
                    }
                    // "1" whenever the admin list is non-empty, even if adminId stayed 0 because
                    // the first entry had no user.
                    val adminStatus = if (CollectionUtils.nullOrEmpty(circleStatus.adminUsers)) {
                        "0"
                    } else {
                        "1"
                    }

                    // Runs asynchronously; the theme colour reaches colorLive on its own, separate
                    // from the info published below.
                    loadCoverTheme(circleStatus.cover)

                    val circleInfo = CircleInfo(
                        circleStatus.name, circleStatus.intro, circleStatus.cover,
                        circleStatus.followCount, circleStatus.members,
                        circleStatus.nickName, circleStatus.followStatus,
                        circleStatus.id, adminId, adminStatus
                    )
                    circleInfoLive.value = circleInfo
                    tabsLive.value = circleStatus.tabs
                    afficheLive.value = AfficheGroup(circleStatus.affiche_type, circleStatus.affiches)
                    officialLive.value = if (circleStatus.isOfficial) "1" else "0"
                    // Both arguments come from the fetched followStatus, whereas the tab event
                    // path passes false as the second one.
                    followStatusLive.value =
                        FollowState(circleStatus.followStatus, circleStatus.followStatus)
                    followed = circleStatus.followStatus
                    followCountLive.value = circleStatus.followCount
                }

                override fun onError(errorMsg: String?) {
                    // Only info and status are cleared; tabs, affiche, colour and follow values
                    // keep whatever they held before. The monitor then receives completion code 3.
                    circleInfoLive.value = null
                    circleStatusLive.value = null
                    MyToast.show(errorMsg)
                    CircleMonitor.monitorHomeLoadComplete(3)
                }
            })
    }

    /**
     * Read once when the view model is constructed; used as the fallback colour when the cover
     * fails to load or its theme colour is white.
     */
    val primaryColor = ContextCompat.getColor(App.context(), R.color.D_P50)
    val whiteColor = ContextCompat.getColor(App.context(), R.color.D_White)

    private fun loadCoverTheme(imgUrl: String?) {
        XImageLoader.getInstance()
            .getBitmap(imgUrl, null, object : XImageBitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    // The theme colour is computed from the bitmap, with primaryColor passed in,
                    // and is delivered through applyThemeColor instead of being returned.
                    BcyColorUtils.getThemeColor(bitmap, primaryColor, this::applyThemeColor)
                }

                // a white theme colour falls back to the primary colour
                private fun applyThemeColor(themeColor: Int) {
                    var my = themeColor
                    if (my == whiteColor) {
                        my = primaryColor
                    }
                    colorLive.value = my
                }

                override fun onFailed() {
                    // A failed cover load still publishes a colour, so observers always get a
                    // value after loadCoverTheme.
                    colorLive.value = primaryColor
                }
            })
    }

    fun fetchRelativeCircles(circleId: String?, followExtra: String?, from: String?) {
        CircleFetcher.fetchRelativeCircleProps(
            circleId,
            followExtra,
            from,
            object : BCYDataCallback<RelativeCircleData>() {
                override fun onDataResult(o: RelativeCircleData?) {
                    handleRelativeCircles(o)
                }

                override fun onDataError(error: BCYNetError) {
                    // A network error nulls the LiveData but leaves the items already collected in
                    // tagDetails.
                    tagDetailsLive.value = null
                }

                fun handleRelativeCircles(data: RelativeCircleData?) {
                    if (data == null) {
                        tagDetailsLive.value = null
                        return
                    }
                    for (circleStatus in data!!.circle_list) {
                        val tagDetail = TagDetail()
                        tagDetail.type = "tag"
                        tagDetail.tag_id = circleStatus.id
                        tagDetail.relativeWid = circleStatus.relativeWid
                        tagDetail.tag_name = circleStatus.name
                        tagDetail.isTf_status = circleStatus.followStatus
                        tagDetail.cover = circleStatus.cover
                        // Converted to text by concatenation, for example a followCount of 1200
                        // becomes "1200".
                        tagDetail.tf_count = "" + circleStatus.followCount
                        tagDetail.intro = circleStatus.intro
                        tagDetails.add(tagDetail)
                    }
                    tagDetailsLive.value = tagDetails
                }
            })
    }

    fun generateShareImage(context: Context, circleId: String?, circleStatus: CircleStatus?) {
        // No share image is built without a status.
        if (circleStatus == null) {
            return
        }
        val circleImageTask = ShareImageTask(circleId, circleStatus, context)
        circleImageTask.execute()
    }

    fun loadPublishGuide(circleId: String?){
        // Asks the publish plugin for the "circle" guide; success publishes the guide and failure
        // publishes null.
        CMC.getPluginService(PublishServiceApi::class.java).getPublishGuide("circle", circleId,
        {
            publishGuideLive.value = it
        },{
            publishGuideLive.value = null
        })
    }

    @Subscribe
    fun onCircleTabItemEvent(event: CircleTabItem?){
        if(event != null){
            // Events whose label differs from the id of the circle currently in circleInfoLive
            // leave the follow state and count unchanged.
            if(event.label == circleInfoLive.value?.id){
                followStatusLive.value = FollowState(event.isSelected, false)

                if(event.isSelected){
                    // Moves the count by one per event, for example 10 becomes 11 on select and 9
                    // on deselect; if followCountLive has no value yet, the safe call keeps it
                    // null.
                    followCountLive.value = followCountLive.value?.plus(1)
                }else{
                    followCountLive.value = followCountLive.value?.minus(1)
                }
            }
        }
    }

}
