/*
 * Declares the user service contract: page navigation, app-mode queries and switches, pinned-work
 * and verification lookups answered through callbacks, and block and follow actions. The companion
 * holds the shared constants: relationship states, actions, follow response codes, app modes,
 * verification statuses and genders. The follow and unfollow state strings are what
 * FollowStateMapper returns.
 */
package com.garnomex.commonbiz.service.user.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.model.TopAbility
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.garnomex.lib.net.BCYDataCallback

interface IUserService : ICMCService {

    /**
     * 获取用户信息展示的fragment页面
     * @return Fragment
     */
    fun getMyInfoPage(): Fragment?
    /**
     * 跳到性别选择页
     * @param context
     */
    fun goSelectSexActivity(context: Context)

    /**
     * 跳到关注标签页面
     */
    fun goSelectTagActivity(context: Context, type: Int)

    fun goEditInfoPage(context: Context)

    /**
     * Unlike goEditInfoPage, this variant needs an Activity and a request code, like the other
     * ForResult methods here.
     */
    fun goEditInfoPageForResult(activity: Activity, requestCode: Int)

    /**
     * 跳转到用户个人主页
     * @param context
     */
    fun goPerson(context: Context, uid: String?)

    /**
     * 跳转到用户个人主页
     * @param context
     */
    fun goPerson(context: Context, uid: String?, extras: Bundle? = null)

    /**
     * Requires a non-null uid, whereas both goPerson overloads accept null.
     */
    fun goPersonForResult(activity: Activity, uid: String, requestCode: Int)

    fun goNoRecommendSetting(context: Context)

    fun goVideoSettingActivity(context: Context)

    /**
     * 跳转到推荐用户页面
     */
    fun goRecommendUserPage(context: Context?, enterFrom: String?, userId: String?)

    /**
     * 加载个人中心
     * @param context
     * @param drawerLayout
     * @return
     */
    fun getDrawerContainerView(context: Context?, drawerLayout: DrawerLayout?): ScrollView?

    /**
     * 注册页
     *
     * @param context
     */
    fun goRegisterPage(context: Context)

    /**
     * 获取隐私政策链接
     * @return
     */
    fun getPrivacyPolicyUrl(): String?

    /**
     * 打开后台配置的客服链接
     *
     * @param context
     */
    fun goFeedback(context: Context)

    /**
     * 跳转到反馈页面往下
     * @param context 上下文
     */
    fun goFeedBackFAQ(context: Context)

    fun goGreeting(context: Context, uid: String?, source: String?)

    fun goToBeGreetBackForResult(activity: Activity, requestCode: Int)

    fun goToBeGreetBack(context: Context)

    /**
     * 跳转到修改密码页面
     */
    fun goChangePwdForResult(
        activity: Activity,
        areaCode: String?,
        phoneNum: String?,
        encryptedNum: String?,
        coolTime: Int,
        request_change_pwd: Int
    )

    /**
     * 跳转到重新设置密码页面
     * @param activity
     * @param requestCode
     */
    fun goResetPwdForResult(activity: Activity, requestCode: Int)
    /**
     * 跳转至青少年模式设置页面
     * @param context
     */
    fun goAdolescentSettingActivity(context: Context)

    /**
     * init用户的青少年模式状态，并设置scheduler来定时任务
     * @param context
     */
    fun initAdolescentScheduler(context: Context, fromStartApp: Boolean = false)

    /**
     * 是否为青少年模式
     *
     * @return
     */
    fun isAdolescentMode(): Boolean

    /**
     * 切换到base模式
     */
    fun goBaseMode()

    /**
     * 切换到normal模式
     */
    fun goNormalMode()

    /**
     * 获取应用内应该呈现的appmode
     */
    fun getAppMode(): Int

    /**
     * 获取青少年模式的设置intent
     * @param context
     * @return
     */
    fun getAdolescentSettingIntent(context: Context): Intent

    /**
     * 跳转至青少年模式缺省页面
     * @param context
     */
    fun goAdolescentCloseActivity(context: Context)

    /**
     * app 个性化推荐是否关闭
     */
    fun isPersonalizedRecommendOff(): Boolean

    /**
     * 置顶作品
     */
    fun stickTopWork(itemId: Long, callback: BCYDataCallback<String?>?)

    /**
     * 获取用户置顶作品信息
     */
    fun getTopAbility(uid: Long, callback: BCYDataCallback<TopAbility?>?)

    /**
     * 取消置顶
     */
    fun cancelTopWork(itemId: Long, callback: BCYDataCallback<String?>?)

    /**
     * 审核状态
     * @param context
     * @param onSuccess
     * @param onError
     */
    fun getVerifiedStatus(context: Context, onSuccess: (Int) -> Unit, onError: (String) -> Unit)

    /**
     * Blocking takes a track handler while unblockUser takes none, so only the block side receives
     * one.
     */
    fun blockUser(userId: String, action: ITrackHandler)
    fun unblockUser(userId: String)

    fun followUser(userId: String, action: ITrackHandler, extra: Bundle? = null)
    fun unfollowUser(userId: String)
    /**
     * This overload's track handler may be null, while the overload above takes none.
     */
    fun unfollowUser(userId: String, action: ITrackHandler?)

    //========提供书架
    fun goBookshelf(context: Context)

    fun preLoadMineConfigInfo()

    fun goCert(context: Context)

    /**
     * Every value here is a const val, so it is inlined into calling code, and changing one
     * requires those callers to be recompiled.
     */
    companion object {
        //用户状态 非拉黑、拉黑
        const val STATE_UNBLOCKED = 0
        // Block states use 0 and 1 while the block actions below use 1 and 2, so the value 1 means
        // blocked as a state but block as an action.
        const val STATE_BLOCKED = 1

        //用户关注状态 已关注、关注、关注彼此、被关注、陌生人
        const val STATE_FOLLOWED = "havefollow"
        // This is the same string as ACTION_UNFOLLOW_USER, so an "unfollow" value's text alone
        // cannot tell a state from an action.
        const val STATE_UNFOLLOW = "unfollow"
        const val STATE_FOLLOW_EACH_OTHER = "eachfollow"
        // FollowStateMapper returns this for UNFOLLOW_SUCC_FOLLOW_BACK and STATE_STRANGER for
        // UNFOLLOW_SUCC_FOLLOW.
        const val STATE_BE_FOLLOWED = "followed"
        const val STATE_STRANGER = "stranger"

        //用户操作 取关、关注 、拉黑、取拉
        const val ACTION_FOLLOW_USER = "dofollow"
        const val ACTION_UNFOLLOW_USER = "unfollow"
        const val ACTION_BLOCK_USER = 1
        const val ACTION_UNBLOCK_USER = 2


        // Response code
        const val RESP_FAIL_TO_UNFOLLOW = "00" // 取关失败
        // Codes starting with 0 are unfollow results and those starting with 1 are follow results.
        // Because they are strings, they compare by text, not by number.
        const val RESP_UNFOLLOW_SUCC = "01" // 取关成功
        const val RESP_CANNOT_FOLLOW_YOURSELF = "10" // 不能关注自己
        const val RESP_FOLLOW_EACH_OTHER = "13" //相互关注
        const val RESP_ALREADY_FOLLOW = "11" // 已经关注过了
        const val RESP_FOLLOW_SUCC = "12" // 成功关注

        //青少年模式用户账号状态 普通、青少年
        const val APP_MODE_NORMAL = 0
        const val APP_MODE_ADOLESCENT = 1
        // getAppMode returns a plain Int and AppModeRequest.mode holds one, so neither is limited
        // to these three values.
        const val APP_MODE_BASE = 2

        // 跳转到用户详情页面的Bundle数据。KEY_PERSON_TAB表示跳转到某个tab，VAL_PERSON_TAB_FAVOR表示收藏帖子tab
        const val KEY_PERSON_TAB = "key_person_tab"
        const val VAL_PERSON_TAB_FAVOR = 1

        // 认证状态
        const val STATUS_VERIFIED = 1
        const val STATUS_UNVERIFIED = 0

        //性别
        const val GENDER_UNKNOWN = 2
        // Unknown is 2 rather than 0, so an Int left at its default of 0 reads as female.
        const val GENDER_FEMALE = 0
        const val GENDER_MALE = 1
    }
}
