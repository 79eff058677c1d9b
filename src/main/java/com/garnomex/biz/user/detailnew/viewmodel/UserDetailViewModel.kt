/*
 * Fetches a user's profile, recommended users and like-privacy setting, and publishes each result
 * through LiveData fields that a screen can observe. It also starts avatar and banner uploads and
 * records whether each succeeded. Every request passes an anonymous BCYDataCallback. Its result
 * handler writes the fields and then reports to UserMonitor.reporter, with 1 for success and the
 * error status, or 0, otherwise. The fields are reassignable vars, so observers stay attached only
 * while the same instances are kept. Values are written with setValue, which must run on the main
 * thread, so callbacks need to arrive there.
 */
package com.garnomex.biz.user.detailnew.viewmodel

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.detailnew.model.BlockStatus
import com.garnomex.biz.user.detailnew.model.CollectCounts
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.widget.text.VerticallyCenteredImageSpan
import com.calvito.bcywebview.biz.user.ImageUploader
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class UserDetailViewModel : ViewModel() {

    /**
     * Holds the whole response; most fields below are single pieces taken from it in handleDetail.
     */
    var userDetail = MutableLiveData<UserDetail>()

    var banner = MutableLiveData<String>()
    var error = MutableLiveData<BCYNetError>()
    var avatar = MutableLiveData<String>()
    var userName = MutableLiveData<String>()
    var followState = MutableLiveData<String>()
    var valueUser = MutableLiveData<Boolean>()
    var valueUserDesc = MutableLiveData<String>()
    var tagText = MutableLiveData<SpannableStringBuilder>()
    var rights = MutableLiveData<List<CyxRight>>()
    var selfIntro = MutableLiveData<String>()
    var following = MutableLiveData<Int>()
    var follower = MutableLiveData<Int>()
    var likeCount = MutableLiveData<Int>()
    var sex = MutableLiveData<Int>()
    var blockStatus = MutableLiveData<BlockStatus>()
    var recommendUsers = MutableLiveData<List<RecommendUser>>()
    /**
     * Filled only by loadMoreRecommendUsers, kept apart from recommendUsers so observers can tell
     * the two loads apart.
     */
    var moreRecommendUsers = MutableLiveData<List<RecommendUser>>()
    var privacyEnabled = MutableLiveData<Boolean>()
    var favorCounts = MutableLiveData<CollectCounts>()
    var profileUpdated = MutableLiveData<Boolean>()
    var nameUpdated = MutableLiveData<Boolean>()
    fun loadUserDetail(id: Long) {
        // Taken before the request starts, so the time reported on success covers the full round
        // trip.
        val startTime = System.currentTimeMillis()

        UserRequests.getUserDetail(id, object : BCYDataCallback<UserDetail>() {
            override fun onDataResult(data: UserDetail?) {
                handleDetail(data as UserDetail?)
            }

            fun handleDetail(data: UserDetail?) {
                // A null body is dropped: no field changes and neither the result nor the timing
                // is reported.
                if (data == null) return
                userDetail.value = data
                // Both block directions go into one value, so an observer gets them together in a
                // single update.
                blockStatus.value = BlockStatus(data.isBlocked, data.isBlockedByUser)
                banner.value = data.banner
                avatar.value = data.avatar
                userName.value = data.uname
                valueUser.value = data.isValue_user
                valueUserDesc.value = data.valueUserDesc
                rights.value = data.rights
                selfIntro.value = data.self_intro
                sex.value = data.sex
                // May be set to null when the user has neither tags nor a location.
                tagText.value = buildTagText(data)
                followState.value = data.followstate
                // toInt() narrows the counts to the Int type these LiveData fields hold.
                following.value = data.following.toInt()
                follower.value = data.follower.toInt()
                likeCount.value = data.likeCount
                favorCounts.value = CollectCounts(
                    data.itemFavorCounts,
                    data.collectionFavorCounts,
                    data.groupFavorCounts
                )

                UserMonitor.reporter.reportUserDetailResult(1)
                UserMonitor.reporter.reportUserDetailTime(System.currentTimeMillis() - startTime)
            }

            override fun onDataError(error: BCYNetError?) {
                if (error != null) {
                    // A new BCYNetError copying status and message is posted. A null error posts
                    // nothing but is still reported with status 0.
                    this@UserDetailViewModel.error.value = BCYNetError(error.status, error.message)
                }
                UserMonitor.reporter.reportUserDetailResult(error?.status ?: 0)
            }
        })
    }

    fun loadRecommendUsers(id: Long) {
        UserRequests.getRecommendedUsers(id, object : BCYDataCallback<List<RecommendUser>>() {
            override fun onDataResult(data: List<RecommendUser>?) {
                handleUsers(data as List<RecommendUser>?)
            }

            fun handleUsers(data: List<RecommendUser>?) {
                // Unlike loadUserDetail, null data is published here, so observers must handle
                // null. The empty flag is true for both null and an empty list.
                recommendUsers.value = data
                UserMonitor.reporter.reportRecommendUserResult(1, data.isNullOrEmpty(), 0)
            }

            override fun onDataError(error: BCYNetError?) {
                // On failure the server message is shown as a toast. isEmpty is reported as null
                // because no list arrived.
                MyToast.show(error?.message)
                UserMonitor.reporter.reportRecommendUserResult(error?.status ?: 0, isEmpty = null, type = 0)
            }
        })
    }

    fun loadMoreRecommendUsers(id: Long) {
        UserRequests.getRecommendedUsers(id, object : BCYDataCallback<List<RecommendUser>>() {
            override fun onDataResult(data: List<RecommendUser>?) {
                handleUsers(data as List<RecommendUser>?)
            }

            fun handleUsers(data: List<RecommendUser>?) {
                // Mirrors loadRecommendUsers but writes a different field and reports type 1
                // instead of 0.
                moreRecommendUsers.value = data
                UserMonitor.reporter.reportRecommendUserResult(1, data.isNullOrEmpty(), 1)
            }

            override fun onDataError(error: BCYNetError?) {
                MyToast.show(error?.message)
                UserMonitor.reporter.reportRecommendUserResult(error?.status ?: 0, isEmpty = null, type = 1)
            }
        })
    }

    fun loadPrivacySetting(uid: String) {
        UserRequests.getLikedPrivacySetting(uid, object : BCYDataCallback<PrivacySetting>() {
            override fun onDataResult(data: PrivacySetting?) {
                handleSetting(data as PrivacySetting?)
            }

            fun handleSetting(data: PrivacySetting?) {
                if (data == null) return
                privacyEnabled.value = data.enable

                UserMonitor.reporter.reportUserLikeEnableResult(1)
            }

            override fun onDataError(error: BCYNetError?) {
                // The base class's default error handling still runs. privacyEnabled keeps its old
                // value on failure.
                super.onDataError(error)
                UserMonitor.reporter.reportUserLikeEnableResult(error?.status ?: 0)
            }

        })
    }

    private fun buildTagText(detail: UserDetail): SpannableStringBuilder? {
        val builder = SpannableStringBuilder()
        // Tag names come first and the location last. A null tag list adds nothing, so the
        // location may be the only entry.
        val tags = sequenceOf(
            *(detail.getUtags()?.map { it.ut_name }?.toTypedArray()
                ?: emptyArray()),
            detail.location
        )

        // Null or empty entries are skipped. Each remaining tag gets a trailing "·" so the dot
        // drawable can be drawn over that one character.
        tags.filter { !TextUtils.isEmpty(it) }
            .forEach { tag ->
                val tagLength = tag.length
                val span = VerticallyCenteredImageSpan(App.context(), R.drawable.user_tag_dot)
                val ss = SpannableString("$tag·")
                // The span covers only the separator. For example, "cos" becomes "cos·" with the
                // span from index 3 to 4.
                ss.setSpan(span, tagLength, tagLength + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(ss)
            }
        // drop the trailing separator
        if (builder.length > 0) {
            // Removes the final separator, so tags "a" and "b" build "a·b·" and end as "a·b".
            builder.delete(builder.length - 1, builder.length)
        } else {
            // With no tags, null is returned instead of an empty builder.
            return null
        }
        return builder
    }

    fun updateProfile(activity: Activity) {
        ImageUploader.uploadAvatar(activity, "profile_update", object : BCYDataCallback<String>() {
            override fun onDataResult(data: String?) {
                handleSuccess(data as String?)
            }

            fun handleSuccess(data: String?) {
                // Set to true whatever the returned string holds; data itself is not used.
                profileUpdated.value = true
                UserMonitor.reporter.reportUploadAvatarResult(1)
            }

            override fun onDataError(error: BCYNetError) {
                // The activity is captured by this callback and stays referenced until the upload
                // finishes.
                profileUpdated.value = false
                NetErrorHandler.handleError(activity, error)
                UserMonitor.reporter.reportUploadAvatarResult(error.status)
            }

        })
    }

    fun updateName(activity: Activity, name: String?) {
        ImageUploader.uploadAppBanner(
            activity,
            name,
            "profile_update",
            object : BCYDataCallback<String>() {
                override fun onDataResult(data: String?) {
                    handleSuccess(data as String?)

                }

                fun handleSuccess(data: String?) {
                    nameUpdated.value = true
                    // If name is null, the elvis return leaves handleSuccess after nameUpdated is
                    // set. The banner and the success report are then skipped.
                    banner.value = name ?: return
                    UserMonitor.reporter.reportUploadUserBgResult(1)
                }

                override fun onDataError(error: BCYNetError) {
                    nameUpdated.value = true
                    NetErrorHandler.handleError(activity, error)
                    UserMonitor.reporter.reportUploadUserBgResult(error.status)
                }

            })
    }
}
