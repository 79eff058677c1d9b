/*
 * Holds a user's profile page state as one MutableLiveData per attribute, filled by asynchronous
 * requests and uploads. loadDetail fetches a UserDetail and fans it out to most fields, using
 * buildTags to turn tag names and location into one dotted spannable line. loadFavorCircle and
 * loadPrivacy fill recommend and privacyEnabled, while saveProfile and saveProfileField upload an
 * avatar or banner and signal completion through profileUpdated and nameUpdated. Most outcomes are
 * also reported through UserMonitor.reporter. Every property setter and top-level method, and most
 * callbacks, first call PatchProxy.proxy and skip their own body when the result reports
 * isSupported.
 */
package com.garnomex.biz.user.myinfonew.viewmodel

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvito.bcywebview.biz.user.ImageUploader
import com.garnomex.biz.user.R
import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.detailnew.model.BlockStatus
import com.garnomex.biz.user.detailnew.model.CollectCounts
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.feed.TopRecommendData
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.text.VerticallyCenteredImageSpan
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserProfileViewModel : ViewModel() {
    /**
     * Holds the whole UserDetail last loaded. Each setter below replaces the LiveData object
     * itself rather than its value and is skipped under the PatchProxy guard; the loaders only
     * write .value.
     */
    var detail = MutableLiveData<UserDetail>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15352).isSupported) {
                return
            }
            field = value
        }
    /**
     * Set from detail.banner by loadDetail, and to the value given to saveProfileField after its
     * upload succeeds.
     */
    var banner = MutableLiveData<String>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15358).isSupported) {
                return
            }
            field = value
        }
    /**
     * Gets a new BCYNetError copying status and message when loadDetail fails.
     */
    var error = MutableLiveData<BCYNetError>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15349).isSupported) {
                return
            }
            field = value
        }
    var avatar = MutableLiveData<String?>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15367).isSupported) {
                return
            }
            field = value
        }
    var uname = MutableLiveData<String?>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15363).isSupported) {
                return
            }
            field = value
        }
    /**
     * loadDetail fills this from detail.followstate, not from the tags; the built tag line goes to
     * tags.
     */
    var tagsText = MutableLiveData<String?>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15357).isSupported) {
                return
            }
            field = value
        }
    var valueUser = MutableLiveData<Boolean>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15353).isSupported) {
                return
            }
            field = value
        }
    var valueUserDesc = MutableLiveData<String?>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15368).isSupported) {
                return
            }
            field = value
        }
    /**
     * Dotted line from buildTags, set to null when the user has no tag names and no location.
     */
    var tags = MutableLiveData<SpannableStringBuilder>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15369).isSupported) {
                return
            }
            field = value
        }
    var rights = MutableLiveData<List<CyxRight>>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15371).isSupported) {
                return
            }
            field = value
        }
    var selfIntro = MutableLiveData<String>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15348).isSupported) {
                return
            }
            field = value
        }

    var following = MutableLiveData<Int>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15351).isSupported) {
                return
            }
            field = value
        }
    var follower = MutableLiveData<Int>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15356).isSupported) {
                return
            }
            field = value
        }
    var likeCount = MutableLiveData<Int>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15346).isSupported) {
                return
            }
            field = value
        }

    var sex = MutableLiveData<Int>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15350).isSupported) {
                return
            }
            field = value
        }
    var blockedState = MutableLiveData<BlockStatus>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15360).isSupported) {
                return
            }
            field = value
        }

    /**
     * Written only by loadFavorCircle, and only with a non-null result.
     */
    var recommend = MutableLiveData<TopRecommendData>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15362).isSupported) {
                return
            }
            field = value
        }

    /**
     * Mirrors setting.enable from loadPrivacy; unchanged when that request fails or returns null.
     */
    var privacyEnabled = MutableLiveData<Boolean>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15355).isSupported) {
                return
            }
            field = value
        }
    var favorCounts = MutableLiveData<CollectCounts>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15359).isSupported) {
                return
            }
            field = value
        }

    var profileUpdated = MutableLiveData<Boolean>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15361).isSupported) {
                return
            }
            field = value
        }
    /**
     * Set to true by saveProfileField after the banner upload, on success and on error alike.
     */
    var nameUpdated = MutableLiveData<Boolean>()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, redirect, false, 15347).isSupported) {
                return
            }
            field = value
        }

    /**
     * Joins each non-empty tag name and then the location, appending "·" after every item and
     * covering that one character with a vertically centered dot image span, then drops the
     * trailing separator. For names "cos", "anime" and location "Shanghai", "cos·" gets a span
     * over [3,4), the builder reads "cos·anime·Shanghai·", and deleting the last character leaves
     * "cos·anime·Shanghai". Returns null when nothing survives the filter.
     */
    private fun buildTags(detail: UserDetail): SpannableStringBuilder? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(detail), this, redirect, false, 15370)
        if (result.isSupported) {
            return result.result as SpannableStringBuilder?
        }
        val builder = SpannableStringBuilder()
        // Tag names followed by the location, each separated by a dot image span
        (detail.utags?.map { it.ut_name }?.toTypedArray() ?: arrayOf()).plus(detail.location).filterNot { TextUtils.isEmpty(it) }.forEach {
            val length = it!!.length
            val style = VerticallyCenteredImageSpan(App.context(), R.drawable.user_tag_dot)
            builder.append(SpannableString("$it·").apply {
                setSpan(style, length, length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
        }
        // delete returns the same builder, so the trimmed builder is what gets returned.
        return if (builder.isNotEmpty()) {
            builder.delete(builder.length - 1, builder.length)
        } else null
    }

    /**
     * start is taken before the request, so the reported duration spans the request up to handling
     * of its result.
     */
    fun loadDetail(userId: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(userId), this, redirect, false, 15365).isSupported) {
            return
        }
        val start = System.currentTimeMillis()
        UserRequests.getUserDetail(userId, object : BCYDataCallback<UserDetail>() {
            override fun onDataResult(data: UserDetail?) {
                handleDetail(data as UserDetail?)
            }

            // A null detail is ignored. LiveData.setValue must run on the main thread, so this
            // callback has to be delivered there.
            fun handleDetail(detail: UserDetail?) {
                if (PatchProxy.proxy(arrayOf<Any?>(detail), this, redirect, false, 15338).isSupported) {
                    return
                }
                if (detail == null) return
                // Qualified because the parameter named detail shadows the property; error in
                // onDataError is qualified for the same reason.
                this@UserProfileViewModel.detail.value = detail
                blockedState.value = BlockStatus(detail.isBlocked, detail.isBlockedByUser)
                banner.value = detail.banner
                avatar.value = detail.avatar
                uname.value = detail.uname
                valueUser.value = detail.isValue_user
                valueUserDesc.value = detail.valueUserDesc
                rights.value = detail.rights
                selfIntro.value = detail.self_intro
                sex.value = detail.sex
                // Called through a function reference with the view model as receiver, since this
                // here is the callback object.
                tags.value = UserProfileViewModel::buildTags.invoke(this@UserProfileViewModel, detail)
                tagsText.value = detail.followstate
                // Both counts arrive as strings and are parsed with Integer.parseInt, which throws
                // NumberFormatException on non-numeric text.
                following.value = Integer.parseInt(detail.following)
                follower.value = Integer.parseInt(detail.follower)
                likeCount.value = detail.likeCount
                favorCounts.value = CollectCounts(
                        detail.itemFavorCounts,
                        detail.collectionFavorCounts,
                        detail.groupFavorCounts)
                UserMonitor.reporter.reportMineTabResult(1, 1)

                //获取纯接口耗时上报
                val duration = System.currentTimeMillis() - start
                UserMonitor.reporter.reportMineTabTime(duration, 1)

            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirect, false, 15339).isSupported) {
                    return
                }
                if (error != null) {
                    // Only status and message are copied; a null error skips both the publish and
                    // the report.
                    this@UserProfileViewModel.error.value = BCYNetError(error.status, error.message)
                    UserMonitor.reporter.reportMineTabResult(error.status, 1)

                }
            }
        })
    }

    /**
     * Asks the ICircleService from CMC for the favored circle; errors leave recommend unchanged.
     */
    fun loadFavorCircle() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, redirect, false, 15366).isSupported) {
            return
        }
        CMC.getService(ICircleService::class.java).getFavorCircle(object : ICircleService.FavorCircleCallback {
            override fun onSuccess(result: TopRecommendData?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, redirect, false, 15335).isSupported) {
                    return
                }
                if (result == null) return
                recommend.value = result
            }

            override fun onError(error: String?) {}
        })
    }

    /**
     * Publishes the liked privacy setting for uid and reports 1 on success; on failure runs the
     * base onDataError, then reports the error status, or 0 when the error is null.
     */
    fun loadPrivacy(uid: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(uid), this, redirect, false, 15372).isSupported) {
            return
        }
        UserRequests.getLikedPrivacySetting(uid, object : BCYDataCallback<PrivacySetting>() {
            override fun onDataResult(data: PrivacySetting?) {
                handleSetting(data as PrivacySetting?)
            }

            fun handleSetting(setting: PrivacySetting?) {
                if (PatchProxy.proxy(arrayOf<Any?>(setting), this, redirect, false, 15336).isSupported) {
                    return
                }
                if (setting == null) return
                privacyEnabled.value = setting.enable
                UserMonitor.reporter.reportUserLikeEnableResult(1)

            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirect, false, 15337).isSupported) {
                    return
                }
                super.onDataError(error)
                UserMonitor.reporter.reportUserLikeEnableResult(error?.status ?: 0)

            }
        })
    }

    /**
     * Uploads an avatar from activity, passing "profile_update"; the returned string is ignored,
     * and completion shows only as profileUpdated true or false plus a report of 1 or the error
     * status.
     */
    fun saveProfile(activity: Activity) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity), this, redirect, false, 15354).isSupported) {
            return
        }
        ImageUploader.uploadAvatar(activity, "profile_update", object : BCYDataCallback<String>() {
            override fun onDataResult(data: String?) {
                handleSaved(data as String?)
            }

            fun handleSaved(result: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, redirect, false, 15342).isSupported) {
                    return
                }
                profileUpdated.value = true
                UserMonitor.reporter.reportUploadAvatarResult(1)

            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirect, false, 15341).isSupported) {
                    return
                }
                profileUpdated.value = false
                NetErrorHandler.handleError(activity, error)
                UserMonitor.reporter.reportUploadAvatarResult(error.status)

            }
        })
    }

    /**
     * Uploads value as the banner; on success sets nameUpdated and banner, then reports 1; on
     * error sets nameUpdated to true, passes the error to NetErrorHandler with activity and
     * reports its status.
     */
    fun saveProfileField(activity: Activity, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity, value), this, redirect, false, 15364).isSupported) {
            return
        }
        ImageUploader.uploadAppBanner(activity, value, "profile_update", object : BCYDataCallback<String>() {
            override fun onDataResult(data: String?) {
                handleSaved(data as String?)
            }

            fun handleSaved(result: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, redirect, false, 15344).isSupported) {
                    return
                }
                nameUpdated.value = true
                // A null value exits handleSaved here, after nameUpdated is already true, so
                // banner keeps its old value and the success report below is not sent.
                banner.value = value ?: return
                UserMonitor.reporter.reportUploadUserBgResult(1)
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirect, false, 15343).isSupported) {
                    return
                }
                nameUpdated.value = true
                NetErrorHandler.handleError(activity, error)
                UserMonitor.reporter.reportUploadUserBgResult(error.status)
            }
        })
    }

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
        const val DEFAULT_FLAG = 1
    }
}
