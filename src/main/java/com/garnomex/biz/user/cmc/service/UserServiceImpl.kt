/*
 * Implements IUserService for the user module: most methods either start one of the module's
 * screens or pass a request to UserRequests. The profile and my-page methods choose between the
 * newer screens and the legacy ones by reading NewUserStructureHolder on every call, where
 * structure 1 selects the newer set. Follow, unfollow, block and unblock run asynchronously
 * through BCYDataCallback. On success they post FollowRequest, UnfollowRequest, UserIdRequest or
 * ProfileIdRequest to the default EventBus for subscribers, along with toasts and tracking.
 * Adolescent, tourist and recommendation state is read from AdolescentScheduler and ModeManager,
 * and the class holds no instance state.
 */
package com.garnomex.biz.user.cmc.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.garnomex.biz.user.R
import com.garnomex.biz.user.account.ChangePwdActivity
import com.garnomex.biz.user.account.ResetPwdActivity
import com.garnomex.biz.user.adolescent.AdolescentCloseActivity
import com.garnomex.biz.user.adolescent.AdolescentScheduler
import com.garnomex.biz.user.adolescent.AdolescentSettingActivity
import com.garnomex.biz.user.mode.ModeManager
import com.garnomex.biz.user.bookshelf.view.MyBookshelfActivity
import com.garnomex.biz.user.cert.BcyCertActivity
import com.garnomex.biz.user.cert.VerifiedStatus
import com.garnomex.biz.user.detail.view.UserDetailActivity
import com.garnomex.biz.user.detailnew.view.MineDetailActivity
import com.garnomex.biz.user.detailnew.view.NewUserDetailActivity
import com.garnomex.biz.user.edit.EditInfoActivity
import com.garnomex.biz.user.greeting.GreetActivity
import com.garnomex.biz.user.greeting.ToBeGreetBackActivity
import com.garnomex.biz.user.mypage.MyInfoFragment
import com.garnomex.biz.user.myinfonew.view.MyInfoDrawerView
import com.garnomex.biz.user.myinfonew.view.MyInfoPageFragment
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.biz.user.recommenduser.RecommendUserActivity
import com.garnomex.biz.user.register.RegisterUserInfoActivity
import com.garnomex.biz.user.register.SelectSexActivity
import com.garnomex.biz.user.register.SelectTagActivity
import com.garnomex.biz.user.setting.PersonalizedRecommendActivity
import com.garnomex.biz.user.setting.VideoSettingActivity
import com.garnomex.biz.user.setting.feedback.FeedbackActivity
import com.garnomex.biz.user.utils.UserActionLogger
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.MyInfoItemList
import com.garnomex.commonbiz.model.TopAbility
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.commonbiz.service.user.service.FollowResType
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.user.service.UnfollowResType
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.GlobalSettings
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus

/**
 * UserServiceImpl is for providing user module's implementation
 */
class UserServiceImpl : IUserService {

    /**
     * Carries a login Checkpoint with action go_bookshelf and resume_action as its argument,
     * marked async and force; the body itself only opens the bookshelf screen.
     */
    @Checkpoint(value = "login", action = "go_bookshelf", args = ["resume_action"], async = true, force = true)
    override fun goBookshelf(context: Context) {
        MyBookshelfActivity.start(context)
    }

    /**
     * 跳转到个人页
     *
     * @param context
     * @param userId  作者 uid
     */
    override fun goPerson(context: Context, userId: String?) {
        userId ?: return
        // The structure flag is read fresh on each call, so a change takes effect on the next
        // navigation. For example, flag 1 with the user's own id goes to MineDetailActivity, flag
        // 1 with another id goes to NewUserDetailActivity, and a flag of 0 or 2 goes to
        // UserDetailActivity.
        if (NewUserStructureHolder.getNewUserStructure() == 1) {
            // Only under the new structure does the user's own profile get a separate screen; the
            // legacy branch uses one screen for every id.
            if (SessionManager.getInstance().isSelf(userId)) {
                MineDetailActivity.Navigator.start(context, userId)
            } else {
                NewUserDetailActivity.launch(context, userId)
            }
        } else {
            UserDetailActivity.start(context, userId)
        }
    }

    /**
     * 跳转到个人页
     * @param context :
     * @param userId  作者 uid
     * @param extra : 埋点相关数据
     */
    override fun goPerson(context: Context, userId: String?, extra: Bundle?) {
        userId ?: return
        // Same routing as the two-argument goPerson.
        if (NewUserStructureHolder.getNewUserStructure() == 1) {
            if (SessionManager.getInstance().isSelf(userId)) {
                MineDetailActivity.Navigator.start(context, userId)
            } else {
                NewUserDetailActivity.launch(context, userId)
            }
        } else {
            // The tracking bundle reaches only the legacy screen; both structure-1 screens are
            // started with just the id.
            UserDetailActivity.start(context, userId, extra)
        }
    }

    /**
     * 跳转到个人页使用startActivityForResult
     *
     * @param activity
     * @param userId
     * @param requestCode
     */
    override fun goPersonForResult(activity: Activity, userId: String, requestCode: Int) {
        userId ?: return
        // Routing matches goPerson, but each branch uses the screen's for-result entry so the
        // caller's requestCode comes back to the activity.
        if (NewUserStructureHolder.getNewUserStructure() == 1) {
            if (SessionManager.getInstance().isSelf(userId)) {
                MineDetailActivity.startForResult(activity, userId,requestCode)
            } else {
                NewUserDetailActivity.launchForResult(activity, userId, requestCode)
            }
        } else {
            UserDetailActivity.startForResult(activity, userId, requestCode)
        }
    }


    /**
     * 获取我的页面
     *
     * @return
     */
    override fun getMyInfoPage(): Fragment {
        // A new fragment instance is built on every call, chosen by the same structure flag as the
        // profile routes.
        return if (NewUserStructureHolder.getNewUserStructure() == 1) {
            MyInfoPageFragment()
        } else {
            MyInfoFragment()
        }
    }

    override fun getDrawerContainerView(context: Context?, drawerLayout: DrawerLayout?): ScrollView {
        // Both arguments are asserted non-null, so passing null for either throws a
        // NullPointerException here instead of returning a view.
        return MyInfoDrawerView(context!!, drawerLayout!!)
    }

    /**
     * 设置置顶作品
     *
     * @param itemId
     */
    override fun stickTopWork(itemId: Long, callback: BCYDataCallback<String?>?) {
        // Only delegates to the request; the outcome reaches the caller through the given
        // callback, which may be null.
        UserRequests.setTopWork2(itemId, callback)
    }

    /**
     * 取消置顶作品
     *
     * @param itemId
     */
    override fun cancelTopWork(itemId: Long, callback: BCYDataCallback<String?>?) {
        UserRequests.delTopWork2(itemId, callback)
    }

    /**
     * Asks the server whether this user can pin works; the TopAbility result comes only through
     * the callback.
     */
    override fun getTopAbility(userId: Long, callback: BCYDataCallback<TopAbility?>?) {
        UserRequests.getTopAbility2(userId, callback)
    }

    /**
     * 跳转到用户信息页面
     *
     * @param context 上下文
     */
    override fun goEditInfoPage(context: Context) {
        EditInfoActivity.start(context)
    }

    /**
     * 跳转到用户信息页面使用startActivityForResult
     *
     * @param activity
     * @param requestCode
     */
    override fun goEditInfoPageForResult(activity: Activity, requestCode: Int) {
        EditInfoActivity.startForResult(activity, requestCode)
    }

    /**
     * Login Checkpoint with action follow_user, async and forced; the retry path below calls this
     * same annotated method again.
     */
    @Checkpoint(value = "login", action = "follow_user", async = true, force = true)
    override fun followUser(userId: String, iTrackHandler: ITrackHandler, extra: Bundle?) {
        userId ?: return
        // The request is asynchronous and this method returns at once; every outcome is reported
        // through the callbacks.
        UserRequests.followUser4(userId, object : BCYDataCallback<String>() {
            override fun onDataError(error: BCYNetError) {
                // retry the follow once the error has been handled
                NetErrorHandler.handleError(error) { followUser(userId, iTrackHandler, extra) }
                // Logs the failure's status code, while a success logs 1.
                UserActionLogger.logFollowUser(error.status)
            }

            override fun onDataResult(followResult: String?) {
                // Only these two server strings produce an EventBus post. Any other string or null
                // posts nothing, yet the success toast and the log with 1 still run.
                when (followResult) {
                    "havefollow" -> EventBus.getDefault()
                            .post(FollowRequest(userId, FollowResType.FOLLOW_SUCC, extra))
                    "eachfollow" -> EventBus.getDefault()
                            .post(FollowRequest(userId, FollowResType.FOLLOW_EACH_OTHER, extra))
                }
                // The track event carries author_id set to the followed userId.
                iTrackHandler?.let {
                    EventLogger.log(it, Event.create("follow_user").addParams("author_id", userId))
                }
                MyToast.show(App.context().getString(R.string.follow_succ))
                UserActionLogger.logFollowUser(1)
            }
        })
    }

    /**
     * 取消关注
     *
     * @param userId
     */
    override fun unfollowUser(userId: String) {
        // Same as the tracked overload with no tracker, so no unfollow_user event is logged.
        this.unfollowUser(userId, null)
    }

    /**
     * 取消关注
     *
     * @param userId
     */
    override fun unfollowUser(userId: String, iTrackHandler: ITrackHandler?) {
        userId ?: return
        // Errors only show the failure toast; no EventBus post or tracking happens on that path.
        UserRequests.unfollowUser(userId, object : BCYDataCallback<String>() {
            override fun onDataError(bcyNetError: BCYNetError?) {
                MyToast.show(App.context().getString(R.string.fail_to_unfollow))
            }

            override fun onDataResult(unfollowResult: String?) {
                unfollowResult?.let {
                    // Maps the server reply to a result type: unfollow gives UNFOLLOW_SUCC,
                    // followed gives UNFOLLOW_SUCC_FOLLOW_BACK and stranger gives
                    // UNFOLLOW_SUCC_FOLLOW. Any other value posts nothing.
                    when(it) {
                        "unfollow" -> EventBus.getDefault()
                                .post(UnfollowRequest(userId, UnfollowResType.UNFOLLOW_SUCC))
                        "followed" -> EventBus.getDefault()
                                .post(UnfollowRequest(userId, UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK))
                        "stranger" -> EventBus.getDefault()
                                .post(UnfollowRequest(userId, UnfollowResType.UNFOLLOW_SUCC_FOLLOW))
                        else -> { }
                    }
                }
                // Tracking and the success toast run for any non-error reply, including null or
                // unrecognised strings.
                iTrackHandler?.let {
                    EventLogger.log(it, Event.create("unfollow_user").addParams("author_id", userId))
                }
                MyToast.show(App.context().getString(R.string.unfollow_succ))
            }
        })
    }

    /**
     * 跳转到推荐页
     *
     * @param context
     */
    override fun goRecommendUserPage(context: Context?, recChannel: String?, authorId: String?) {
        // Forwards the channel and author id as given, and any of them may be null.
        RecommendUserActivity.start(context, recChannel, authorId)
    }

    override fun preLoadMineConfigInfo() {
        UserRequests.getUserHomeUiConfig2(object : BCYDataCallback<List<MyInfoItemList>>() {
            override fun onDataResult(list: List<MyInfoItemList>?) {

            }
        })
    }

    override fun goFeedback(context: Context) {
        FeedbackActivity.launch(context)
    }

    override fun goFeedBackFAQ(context: Context) {
        // Looks up the web service through CMC on each call and opens the hybrid app identified by
        // FEEDBACK_HYBRID_APP_ID.
        CMC.getService(IWebService::class.java).startHybridApp(context, FEEDBACK_HYBRID_APP_ID)
    }

    override fun goSelectTagActivity(context: Context, gender: Int) {
        SelectTagActivity.start(context, gender)
    }

    override fun goSelectSexActivity(context: Context) {
        SelectSexActivity.start(context)
    }

    override fun goVideoSettingActivity(context: Context) {
        VideoSettingActivity.start(context)
    }

    override fun goAdolescentSettingActivity(context: Context) {
        AdolescentSettingActivity.start(context)
    }

    override fun getAdolescentSettingIntent(context: Context): Intent {
        return AdolescentSettingActivity.createIntent(context);
    }

    override fun initAdolescentScheduler(context: Context, showPopupDailyTip: Boolean) {
        // Refreshes the scheduler singleton's status; showPopupDailyTip is handed straight through
        // to it.
        AdolescentScheduler.getInstance().refreshStatus(context, showPopupDailyTip)
    }

    override fun isAdolescentMode(): Boolean {
        // Reports the scheduler's lock flag, so this reflects whatever state the last refresh
        // left.
        return AdolescentScheduler.getInstance().isLockEnabled
    }

    override fun getAppMode(): Int {
        return ModeManager.getMode()
    }

    override fun goChangePwdForResult(activity: Activity, areaCode: String?,
                                      phoneNum: String?, encryptedPhoneNum: String?,
                                      countdownTime: Int, requestCode: Int) {
        // Despite the start name, requestCode is passed along, so the result comes back to the
        // given activity.
        ChangePwdActivity.start(activity, areaCode, phoneNum, encryptedPhoneNum, countdownTime, requestCode)
    }

    override fun goResetPwdForResult(activity: Activity, requestCode: Int) {
        ResetPwdActivity.start(activity, requestCode)
    }

    override fun goRegisterPage(context: Context) {
        RegisterUserInfoActivity.start(context)
    }

    override fun goGreeting(context: Context, uid: String?, source: String?) {
        GreetActivity.start(context, uid, source)
    }

    override fun goToBeGreetBack(context: Context) {
        ToBeGreetBackActivity.start(context)
    }

    override fun goToBeGreetBackForResult(activity: Activity, requestCode: Int) {
        ToBeGreetBackActivity.startForResult(activity, requestCode)
    }

    /**
     * 拉黑
     * @param userId
     */
    @Checkpoint(value = "login", action = "block_user", async = true, force = true)
    override fun blockUser(userId: String, trackHandler: ITrackHandler) {
        userId ?: return
        // Failure shows the server's error message as the toast and logs its status, or 0 when the
        // error or its status is absent. Success logs 1.
        UserRequests.blockUser(userId, object : BCYDataCallback<String>() {
            override fun onDataError(bcyNetError: BCYNetError?) {
                MyToast.show(bcyNetError?.message)
                UserActionLogger.logUserBlock(bcyNetError?.status ?: 0)
            }

            override fun onDataResult(s: String?) {
                // The toast text is whatever string the server returned for the block.
                MyToast.show(s)
                // Subscribers receive a UserIdRequest for the blocked id; unblocking posts a
                // ProfileIdRequest instead.
                EventBus.getDefault().post(UserIdRequest(userId))
                // The block_user event carries author_id equal to the blocked userId.
                trackHandler?.let {
                    EventLogger.log(it, Event.create("block_user").addParams("author_id", userId))
                }
                UserActionLogger.logUserBlock(1)
            }
        })
    }

    /**
     * 解除拉黑
     * @param userId
     */
    override fun unblockUser(userId: String) {
        userId ?: return
        // No tracking or action logging here, unlike blockUser; both outcomes only toast, and
        // success also posts the event.
        UserRequests.unblockUser(userId, object : BCYDataCallback<String>() {
            override fun onDataError(bcyNetError: BCYNetError?) {
                MyToast.show(bcyNetError?.message)
            }

            override fun onDataResult(s: String?) {
                MyToast.show(s)
                EventBus.getDefault().post(ProfileIdRequest(userId))
            }
        })
    }

    override fun goAdolescentCloseActivity(context: Context) {
        val intent = Intent()
        // Builds an explicit intent for the close screen with no extras or flags before starting
        // it from the given context.
        intent.setClass(context, AdolescentCloseActivity::class.java)
        context.startActivity(intent)
    }

    override fun goBaseMode() {
        // Base mode here is ModeManager's tourist mode; goNormalMode turns it off again.
        ModeManager.enableTouristMode()
    }

    override fun goNormalMode() {
        ModeManager.disableTouristMode()
    }

    override fun goCert(context: Context) {
        BcyCertActivity.start(context)
    }

    override fun getVerifiedStatus(context: Context, onSuccess: (status: Int) -> Unit, onError: (msg: String) -> Unit) {
        // Each request ends in exactly one caller callback: onSuccess with the status int, or
        // onError with a message.
        UserRequests.getVerifiedStatus2(object : BCYDataCallback<VerifiedStatus>(){
            override fun onDataResult(verifiedStatus: VerifiedStatus?) {
                // A null body is routed into onDataError(null), so the caller gets onError with an
                // empty string. The return stops onSuccess from running as well.
                verifiedStatus ?: run { onDataError(null); return }
                onSuccess(verifiedStatus.verifiedStatus)
            }

            override fun onDataError(bcyNetError: BCYNetError?) {
                // The base handler runs before the caller's onError is called.
                super.onDataError(bcyNetError)
                // A null error or a null message both give an empty string, so the caller never
                // receives null.
                onError(bcyNetError?.message ?: "")
            }
        })
    }

    override fun goNoRecommendSetting(context: Context) {
        PersonalizedRecommendActivity.launch(context)
    }

    override fun getPrivacyPolicyUrl(): String {
        // Settings are fetched on each call, so the URL follows the latest GlobalSettings values.
        val globalSettings = BcySettings.get(GlobalSettings::class.java)
        return globalSettings.privacyPolicyUrlFull
    }

    override fun isPersonalizedRecommendOff(): Boolean {
        // Personalised recommendation counts as off exactly when ModeManager reports no-recommend.
        return ModeManager.isNoRecommend()
    }

    companion object {
        /**
         * The hybrid app id that goFeedBackFAQ passes to IWebService.startHybridApp.
         */
        const val FEEDBACK_HYBRID_APP_ID = "bcy.app.faq"
    }
}
