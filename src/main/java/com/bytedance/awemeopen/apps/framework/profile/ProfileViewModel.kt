/*
 * Holds the profile page's display state as LiveData, filled in two stages. First, loadProfileData
 * copies what the current feed item already carries. Then loadUserInfo requests the full User2,
 * and fillMissingFields fills only the fields that are still empty. profileStateCache passes
 * identifiers between the stages: the aweme id, the author's secUid, or a room id for live items.
 * hasLoadedData and requesting block repeated loads, and reset clears both so the cycle can run
 * again.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.AosViewModel
import com.bytedance.awemeopen.apps.framework.profile.follow.UserFollowModel
import com.bytedance.awemeopen.apps.framework.profile.follow.UserProfileTexts
import com.bytedance.awemeopen.apps.framework.profile.works.RecentlySeeHelper
import com.bytedance.awemeopen.apps.framework.utils.UserUtils
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.common.service.feed.FeedRepository
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.export.api.pageconfig.profile.ProfilePageConfig
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade
import com.bytedance.awemeopen.servicesapi.livepreview.PreviewConfig

class ProfileViewModel : AosViewModel() {
    /**
     * Set once loadProfileData has copied a feed item, and cleared only by reset.
     */
    private var hasLoadedData = false

    /**
     * True while a user request is in flight, so only one is sent at a time; both callbacks clear
     * it.
     */
    private var requesting = false

    lateinit var profilePageConfig: ProfilePageConfig
        private set

    var feedHolder: AwemeState? = null

    var liveMode: Boolean = false

    var selfProfile: Boolean = false

    //预览的历史作品
    var recentlySeeHelper = RecentlySeeHelper()

    var secUid: String = ""

    var profileStateCache = UserProfileTexts()

    private val _nickname = MutableLiveData<String>(null)
    val nickname: LiveData<String> = _nickname

    private val _displayName = MutableLiveData<String>(null)
    val displayName: LiveData<String> = _displayName

    private val _signature = MutableLiveData<String>(null)
    val signature: LiveData<String> = _signature

    private val _coverUrls = MutableLiveData<List<String>>(null)
    val coverUrls: LiveData<List<String>> = _coverUrls

    private val _headerInfo = MutableLiveData<UserFollowModel>(null)
    val headerInfo: LiveData<UserFollowModel> = _headerInfo

    private val _user = MutableLiveData<User2>(null)
    // user 数据为完成加载的数据
    val user: LiveData<User2> = _user

    /**
     * Stays -1 until the request answers: 1 on success, 0 on error.
     */
    private val _loadState = MutableLiveData<Int>(INT_DEFAULT)
    val loadState: LiveData<Int> = _loadState

    private val _tabIndex = MutableLiveData<Int>(INT_DEFAULT)
    val tabIndex: LiveData<Int> = _tabIndex

    fun readPageConfig(arguments: Bundle?) {
        profilePageConfig = arguments?.getParcelable(PROFILE_PAGE_CONFIG_CONFIG_KEY)
            ?: ProfilePageConfig()
    }

    fun setTabIndex(index: Int) {
        _tabIndex.value = index
    }

    /**
     * tabIndex starts at -1, and setTabIndex accepts only non-null ints, so this assertion holds.
     */
    fun getTabIndexValue() = _tabIndex.value!!

    /**
     * Compares the aweme id that loadProfileData recorded with the current feed item's id. When
     * both are absent, two empty strings count as the same user.
     */
    fun isSameUser(): Boolean {
        return profileStateCache.firstValue.orEmpty() == feedHolder?.aweme?.awemeId.orEmpty()
    }

    /**
     * True only for a non-null user that is blocked or restricted.
     */
    fun isValidUser(user: User2?): Boolean {
        return user != null && (user.isBlock || UserUtils.isRestricted(user))
    }

    /**
     * A load is needed only when there is neither a copied feed item nor a fetched user.
     */
    fun needsLoad() = !hasLoadedData && _user.value == null

    fun reset() {
        _nickname.value = ""
        _displayName.value = null
        _signature.value = null
        _coverUrls.value = null
        _headerInfo.value = null
        _user.value = null
        hasLoadedData = false
        requesting = false
    }

    // 直接展示使用前面流里面的信息
    fun loadProfileData() {
        // Does nothing without a feed item. For type 101 items, the live preview data supplies the
        // room id, nickname, signature and covers, and headerInfo is left null. For other items,
        // the author fields are used.
        feedHolder?.run {
            if (hasLoadedData) {
                return
            }
            profileStateCache.clearAll()
            profileStateCache.firstValue = aweme.awemeId
            if (AwemeFilter.isType101(aweme)) {
                val liveConfig: PreviewConfig =
                    LivePreviewFacade.parseLiveData(aweme.getCellRoom()?.rawData ?: "")
                profileStateCache.thirdValue = liveConfig.roomId
                _headerInfo.value = null
                _nickname.value = liveConfig.nickname
                _displayName.value = null
                _signature.value = liveConfig.signature
                _coverUrls.value = liveConfig.coverUrls
            } else {
                // If the item has no author, only the aweme id is cached, yet hasLoadedData still
                // becomes true.
                aweme.author?.run {
                    profileStateCache.secondValue = secUid
                    _headerInfo.value = UserFollowModel(secUid.orEmpty(), followStatus, isSecret())
                    _nickname.value = nickname
                    _displayName.value = UserUtils.getDisplayName(this)
                    _signature.value = signature
                    _coverUrls.value = avatarThumb?.urlList
                }
            }
            hasLoadedData = true
        }
    }

    // 只补全为空的字段
    fun fillMissingFields(user: User2?) {
        if (user == null) return
        // A null field and an empty field are treated alike, so values copied from the feed are
        // never overwritten.
        if ((_nickname.value ?: "").isEmpty()) _nickname.value = user.nickname
        if (_displayName.value.isNullOrEmpty()) _displayName.value = UserUtils.getDisplayName(user)
        if (_signature.value.isNullOrEmpty()) _signature.value = user.signature
        if (_coverUrls.value.isNullOrEmpty()) {
            _coverUrls.value = user.avatarThumb?.urlList
        }
        if (_headerInfo.value == null) {
            _headerInfo.value = UserFollowModel(user.secUid.orEmpty(),
                                                user.followStatus,
                                                user.isSecret())
        }
        // The display fields above are set directly through value, which LiveData accepts only on
        // the main thread. The user is posted, so its observers run on a later main-thread pass,
        // after those fields already hold their values.
        _user.postValue(user)
    }

    // 数据请求
    fun loadUserInfo(context: Context) {
        // Returns early when no id has been recorded yet, when a user is already loaded, or while
        // a request is pending.
        if (profileStateCache.hasNoValues()) {
            return
        }

        if (_user.value != null) {
            return
        }

        if (requesting) {
            return
        }
        requesting = true

        val feedRepository = ServiceRegistry.instance
            .getService(FeedRepository::class.java)
        val callback = object : ResultCallback<User2> {
            override fun onResult(data: User2?) {
                requesting = false
                // A room-based lookup learns the secUid only from the response, so it is kept here
                // for later secUid requests.
                if (!profileStateCache.hasSecondValue()) {
                    profileStateCache.secondValue = data?.secUid
                }
                _loadState.postValue(LOAD_OK)
                fillMissingFields(data)
            }

            override fun onError(ex: Exception?) {
                requesting = false
                _loadState.postValue(LOAD_ERROR)
            }
        }
        when {
            // A cached secUid takes priority. The room id path is used only when no secUid was
            // stored, as for live items.
            profileStateCache.hasSecondValue() -> {
                // sec_id
                val secId = profileStateCache.secondValue ?: ""
                feedRepository.fetchFeedResponse(context, secId, callback)
            }
            else -> {
                // room_id
                val roomId = profileStateCache.thirdValue ?: ""
                feedRepository.fetchCachedFeedResponse(context, roomId, callback)
            }
        }
    }

    companion object {
        const val PROFILE_PAGE_CONFIG_CONFIG_KEY = "PROFILE_PAGE_CONFIG_CONFIG_KEY"
        private const val LOAD_OK = 1
        private const val LOAD_ERROR = 0
        private const val INT_DEFAULT = -1
    }
}
