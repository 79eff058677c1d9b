/*
 * Groups the literal strings used for tracking into four nested objects: event names, parameter
 * values, parameter names and a further group of account-related values. Every entry is a const
 * val, so Kotlin copies the literal into each call site at compile time, and code in other modules
 * keeps the old literal until it is rebuilt. Several literals appear in more than one object.
 * Equal strings from different groups therefore compare as equal, and editing one copy leaves the
 * others unchanged.
 */
package com.garnomex.biz.user.track

object TrackConstants {
    /**
     * Event names, one snake_case literal each. followGuide here has the same literal as
     * TrackValue.followGuide.
     */
    object TrackEventName {
        const val gcEntranceShow = "gc_entrance_show"
        const val gcEntranceClick = "gc_entrance_click"
        const val bannerShow = "banner_show"
        const val bannerClick = "banner_click"
        const val popups = "popups"
        const val popupsClick = "popups_click"
        const val changeInformation = "change_information"
        const val finishSelectTag = "finish_select_tag"
        const val enterSelectTag = "enter_select_tag"
        const val advanceGenderChoice = "advance_gender_choice"
        const val clickComicEvent = "click_comic_event"
        const val enterFreeFlow = "enter_free_flow"
        const val interestImpression = "interest_impression"
        /**
         * verificationLaunch, loginSuccess and getVerificationClick are separate literals, so each
         * one must be logged on its own.
         */
        const val verificationLaunch = "verification_launch"
        const val loginSuccess = "login_success"
        const val getVerificationClick = "get_verification_click"
        const val mobileBindPageLaunch = "mobile_bind_page_launch"
        const val enterBookshelf = "enter_bookshelf"
        const val loginLaunch = "login_launch"
        const val enterProfileEdit = "enter_profile_edit"
        const val clickLayoutChange = "click_layout_change"
        const val enterProfileTab = "enter_profile_tab"
        const val enterProfile = "enter_profile"
        const val followGuide = "follow_guide"
        const val stayProfile = "stay_profile"
        const val sendLetter = "send_letter" //发送私信

        const val clickPrivateInformationSettingPm = "click_private_information_setting_pm" // 前往私信设置
        const val gotoClosePermissionPm = "goto_close_permission_pm" // 拉起私信权限全局弹窗

        /**
         * The entries from here down to mobileChgTrustdeviceVerifyResult share the mobilechg_
         * prefix, except usSendSms.
         */
        const val mobileChgFeedbackClick = "mobilechg_feedback_click"             //点击手机换绑反馈中心的次数
        const val mobileChgUnusedVerifyResult = "mobilechg_unused_verify_result"  //新手机校验为安全手机结果
        const val mobileChgUnusedCheckResult = "mobilechg_unused_check_result"
        const val mobileChgCodeSubmit = "mobilechg_code_submit" // 手机换绑——人工校验流程
        const val usSendSms = "us_send_sms"                        //模拟发送手机验证码
        const val mobileChgNewMobileSubmit = "mobilechg_new_mobile_submit"         //换绑流程——填写新手机环节提交结果
        const val mobileChgOriginalMobileSubmit = "mobilechg_original_mobile_submit"     //换绑流程——填写原手机环节提交结果
        const val mobileChgTrustdeviceVerifyResult = "mobilechg_trustdevice_verify_result"

        const val unfollowUser = "unfollow_user"

        /**
         * userImpression and serialImpression end in _impression, like interestImpression above,
         * but they are distinct keys.
         */
        const val userImpression = "user_impression"
        const val enterFollow = "enter_follow"
        const val serialImpression = "serial_impression"
    }

    /**
     * Parameter values. All of them are String except zero and one, which are Int, so those two
     * only fit where a numeric value is accepted.
     */
    object TrackValue {
        const val minePage = "mine_page"
        const val gamePlatform = "game_platform"
        /**
         * A digit string, not a number; comparisons against it must use the string form.
         */
        const val gamePlatformId = "2210"
        const val mainBanner = "main_banner"
        const val serial = "serial"
        const val cert = "cert"
        const val ucLogin = "uc_login"
        const val mobileChange = "mobile_change"
        const val originalMobileVerify = "original_mobile_verify"
        /**
         * safe and unsafe, like success and fail below, are fixed literals that receivers match
         * exactly, including case.
         */
        const val safe = "safe" // 安全
        const val unsafe = "unsafe" // 不安全
        const val otherFail = "other_fail" // 其他失败
        const val success = "success" // 成功
        const val fail = "fail" // 失败
        const val conflict = "conflict" // 冲突
        const val userClick = "user_click" // 用户主动点击
        const val resend = "resend" // 再次发送
        const val inputOriginalMobile = "input_original_mobile" // 输入原手机号
        const val inputNewMobile = "input_new_mobile" // 输入新手机号
        const val text = "text" // 文字
        const val reused = "reused" // 已用账号

        const val nonReused = "non_reused" // 新手机账号没被使用
        const val mobileReused = "mobile_reused" // 手机号被使用

        const val originalMobileForget = "original_mobile_forget" // 原手机号忘记
        const val trustdeviceVerifySuccess = "trustdevice_verify_success"

        const val originalMobileVerifySuccess = "original_mobile_verify_success"

        const val passwordVerifySuccess = "password_verify_success"

        const val thirdPartVerifySuccess = "third_part_verify_success"

        /**
         * Despite its name, this is a string value, not a boolean flag.
         */
        const val isTrusted = "is_trusted"
        const val checkCode = "check_code" // 验证码校验


        /**
         * user here has the same literal as AccountTrackValue.user, and the same holds for serial
         * and mobileBind; followGuide matches TrackEventName.followGuide.
         */
        const val user = "user"
        const val followGuide = "follow_guide"
        const val single = "single"
        const val multiple = "multiple"
        const val up = "up"
        const val down = "down"

        /**
         * on/off and open/close are separate pairs with different literals, so a check against one
         * pair never matches the other.
         */
        const val on = "on"
        const val off = "off"
        const val auto = "auto"
        const val manual = "manual"

        const val changeMobile = "change_mobile"
        const val goBookshelf = "go_bookshelf"
        const val mobileBind = "mobile_bind"
        const val dismiss = "dismiss"

        const val next = "next"
        /**
         * These two are Int constants, unlike every other entry in this object.
         */
        const val zero = 0
        const val one = 1
        const val male = "male"
        const val female = "female"
        const val secret = "secret"

        const val detailSelectMore = "detail_select_more"
        const val teenage = "teenage"
        const val open = "open"
        const val close = "close"

        //security tag
        const val rawdataCard = "rawdata_card"

    }

    /**
     * Parameter key names. tagCount is the same tag_cnt literal that SelectInterestObject uses as
     * a JSON key, so the two must change together.
     */
    object TrackParamName {
        const val position = "position"
        const val url = "url"
        const val setId = "set_id"
        const val setName = "set_name"

        const val action = "action"
        const val fromSource = "from_source"
        const val paramsForSpecial = "params_for_special"

        const val type = "type"

        const val gender = "gender"
        const val birthdayYear = "birthday_year"
        const val tagCount = "tag_cnt"
        const val interestFinishType = "interest_finish_type"
        const val channel = "channel"
        const val getVerificationSource = "get_verification_source"

        const val tlType = "tl_type"
        const val sendType = "send_type"

        /**
         * This Kotlin name keeps the snake_case spelling of its literal, unlike the camelCase
         * names around it.
         */
        const val action_type = "action_type"
        const val authorId = "author_id"
        const val status = "status"
        const val actionSource = "action_source"
        const val recommendChannel = "recommend_channel"
        const val tagList = "tag_list"
        const val errorCode = "error_code"
        const val sendMethod = "send_method"
        const val layoutType = "layout_type"
        /**
         * Only the key is fixed here; the unit of the value sent under it is set by the caller.
         */
        const val stayTime = "stay_time"
        const val verifyMethod = "verify_method"
        const val failInfo = "fail_info"
        const val sendReason = "send_reason"
        const val appId = "app_id"
        const val isLogin = "is_login"
        const val enterMethod = "enter_method"
        /**
         * enterMethod and enterFrom are different keys, so values logged under one are not read
         * under the other.
         */
        const val enterFrom = "enter_from"
        const val branchPage = "branch_page"
        const val targetAppId = "target_app_id"
        const val isRedspot = "is_redspot"
    }

    /**
     * A further value group. mobileBind, user and serial repeat literals already in TrackValue, so
     * either copy compares equal, but editing one leaves the other as it was.
     */
    object AccountTrackValue {
        const val mobileBind = "mobile_bind"
        /**
         * mobileBind1click differs from mobileBind only by its suffix, so an exact-match check on
         * one will not match the other.
         */
        const val mobileBind1click = "mobile_bind_1click"
        const val accountSafety = "account_safety"
        const val switchOriginalPhone = "switch_original_phone"
        const val switchNewPhone = "switch_new_phone"


        const val identityTag = "identity_tag"
        const val followUserList = "follow_user_list"
        const val fansUserList = "fans_user_list"

        const val user = "user"
        const val group = "group"
        const val serial = "serial"
    }

}
