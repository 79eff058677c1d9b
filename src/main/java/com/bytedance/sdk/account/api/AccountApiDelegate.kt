/*
 * Gives callers one object that implements the seven account interfaces on the class and serves
 * all of them by forwarding. It has no logic of its own. Six backend objects are fetched through
 * their instance() factories when the delegate is built, and are kept in private fields. Each
 * override makes exactly one call on one of those backends, passing its own arguments straight
 * through in the same order. No method returns a value: results reach the caller only through the
 * callback or handler argument, which is handed on as given, null included. The six references are
 * the only state here, so every call routed to a given backend reaches the same object.
 */
package com.bytedance.sdk.account.api

import com.bytedance.sdk.account.AccountCallback
import com.bytedance.sdk.account.AccountExtraApi
import com.bytedance.sdk.account.AccountSpecialApi
import com.bytedance.sdk.account.BDAccountExtraApiImpl
import com.bytedance.sdk.account.BDAccountSpecialApiImpl
import com.bytedance.sdk.account.api.callback.AccountStateCallback
import com.bytedance.sdk.account.api.callback.AccountVerifyCallback
import com.bytedance.sdk.account.api.callback.AuthInfoCallback
import com.bytedance.sdk.account.api.callback.AuthorizeCallback
import com.bytedance.sdk.account.api.callback.BindCallback
import com.bytedance.sdk.account.api.callback.CheckCallback
import com.bytedance.sdk.account.api.callback.CodeCallback
import com.bytedance.sdk.account.api.callback.ConfigCallback
import com.bytedance.sdk.account.api.callback.ConverterCallback
import com.bytedance.sdk.account.api.callback.CoreCallback
import com.bytedance.sdk.account.api.callback.DeviceCallback
import com.bytedance.sdk.account.api.callback.EmailCallback
import com.bytedance.sdk.account.api.callback.ExtraCallback
import com.bytedance.sdk.account.api.callback.ExtraCheckCallback
import com.bytedance.sdk.account.api.callback.ExtraRequestCallback
import com.bytedance.sdk.account.api.callback.InfoCallback
import com.bytedance.sdk.account.api.callback.InterceptCallback
import com.bytedance.sdk.account.api.callback.LegacyCallback
import com.bytedance.sdk.account.api.callback.LegacyInfoCallback
import com.bytedance.sdk.account.api.callback.LegacyLoginCallback
import com.bytedance.sdk.account.api.callback.LegacyRequestCallback
import com.bytedance.sdk.account.api.callback.LoginInfoCallback
import com.bytedance.sdk.account.api.callback.NetworkCallback
import com.bytedance.sdk.account.api.callback.PasswordCallback
import com.bytedance.sdk.account.api.callback.QrCodeCallback
import com.bytedance.sdk.account.api.callback.SafeVerifyCallback
import com.bytedance.sdk.account.api.callback.SearchCallback
import com.bytedance.sdk.account.api.callback.SmsCallback
import com.bytedance.sdk.account.api.callback.SpecialCallback
import com.bytedance.sdk.account.api.callback.SpecialCheckCallback
import com.bytedance.sdk.account.api.callback.SpecialRequestCallback
import com.bytedance.sdk.account.api.callback.StatusCallback
import com.bytedance.sdk.account.api.callback.SwitchCallback
import com.bytedance.sdk.account.api.callback.TagCallback
import com.bytedance.sdk.account.api.callback.TicketCallback
import com.bytedance.sdk.account.api.callback.TicketCheckCallback
import com.bytedance.sdk.account.api.callback.TokenCallback
import com.bytedance.sdk.account.api.callback.UserCallback
import com.bytedance.sdk.account.api.callback.UserNameCallback
import com.bytedance.sdk.account.api.callback.VerifyCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdAuthorizeCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdContinueCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdLoginCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdPlatformCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdStateCallback
import com.bytedance.sdk.account.api.callback.vcd.VcdStatusCallback
import com.bytedance.sdk.account.api.model.AuthTokenResult
import com.bytedance.sdk.account.api.model.BindResult
import com.bytedance.sdk.account.api.model.DeviceInfoResult
import com.bytedance.sdk.account.api.model.UserInfoResult
import com.bytedance.sdk.account.api.response.ConfigResponse
import com.bytedance.sdk.account.api.response.LoginInfoResponse
import com.bytedance.sdk.account.api.response.MobileResponse
import com.bytedance.sdk.account.api.response.QueryResponse
import com.bytedance.sdk.account.api.response.ResponseCallback
import com.bytedance.sdk.account.api.response.TicketResponse
import com.bytedance.sdk.account.common.api.callback.AccountBindHandler
import com.bytedance.sdk.account.common.api.callback.AuthCodeHandler
import com.bytedance.sdk.account.common.api.callback.BindMobileHandler
import com.bytedance.sdk.account.common.api.callback.BooleanApiHandler
import com.bytedance.sdk.account.common.api.callback.ChangeMobileHandler
import com.bytedance.sdk.account.common.api.callback.ChangePasswordHandler
import com.bytedance.sdk.account.common.api.callback.CheckCodeHandler
import com.bytedance.sdk.account.common.api.callback.EmailCodeHandler
import com.bytedance.sdk.account.common.api.callback.EmailHandler
import com.bytedance.sdk.account.common.api.callback.ExtraApiHandler
import com.bytedance.sdk.account.common.api.callback.ExtraBindHandler
import com.bytedance.sdk.account.common.api.callback.ExtraCodeHandler
import com.bytedance.sdk.account.common.api.callback.ExtraSendHandler
import com.bytedance.sdk.account.common.api.callback.LegacyApiHandler
import com.bytedance.sdk.account.common.api.callback.LegacyBindHandler
import com.bytedance.sdk.account.common.api.callback.LegacyUserHandler
import com.bytedance.sdk.account.common.api.callback.LegacyVerifyHandler
import com.bytedance.sdk.account.common.api.callback.OneKeyLoginHandler
import com.bytedance.sdk.account.common.api.callback.PasswordHandler
import com.bytedance.sdk.account.common.api.callback.QuickLoginHandler
import com.bytedance.sdk.account.common.api.callback.RegisterHandler
import com.bytedance.sdk.account.common.api.callback.ResetPasswordHandler
import com.bytedance.sdk.account.common.api.callback.SendCodeHandler
import com.bytedance.sdk.account.common.api.callback.SmsCheckCodeApiHandler
import com.bytedance.sdk.account.common.api.callback.SmsLoginHandler
import com.bytedance.sdk.account.common.api.callback.TicketHandler
import com.bytedance.sdk.account.common.api.callback.UserApiHandler
import com.bytedance.sdk.account.common.api.callback.ValidateHandler
import com.bytedance.sdk.account.impl.BDAccountAPIV3Impl
import com.bytedance.sdk.account.impl.BDAccountCoreApiImpl
import com.bytedance.sdk.account.impl.BDAccountVcdApiImpl
import com.bytedance.sdk.account.legacy.AccountLegacyApi
import com.bytedance.sdk.account.legacy.BDAccountLegacyApiImpl
import com.bytedance.sdk.account.save.entity.InfoType

/**
 *
 * @Description: 账号相关API代理类
 */
class AccountApiDelegate : AccountApiV2, AccountApiV3, AccountCoreApi, AccountApiN,
    AccountExtraApi,
    AccountLegacyApi, AccountSpecialApi {

    /**
     * Property initialisers run top to bottom while the delegate is constructed, so the six
     * instance() calls happen in this order, once per delegate, and an exception from any of them
     * aborts construction. This field is typed as the AccountApiV3 interface, so only members of
     * that interface are reachable through it. Many of the login, code-sending, binding, ticket
     * and mobile calls below are routed here.
     */
    private val v3Api: AccountApiV3 = BDAccountAPIV3Impl.instance()
    /**
     * Serves the login-info lookups (getLoginInfo, getLoginInfoByTypes, fetchLoginInfo) and
     * requestCore; no other method in this class touches it.
     */
    private val coreApi: AccountCoreApi = BDAccountCoreApiImpl.instance()
    /**
     * Receives every method whose name starts with extra, plus the config, auth-info, query and
     * fetchDeviceInfo calls; typed as the AccountExtraApi interface.
     */
    private val extraApi: AccountExtraApi = BDAccountExtraApiImpl.instance()
    /**
     * Receives the legacy-prefixed requests and queries; typed as the AccountLegacyApi interface,
     * which this class also implements itself.
     */
    private val legacyApi: AccountLegacyApi = BDAccountLegacyApiImpl.instance()
    /**
     * Receives the special-prefixed calls together with the account-state, verify, SMS-sending,
     * QR-code and user-info calls; typed as the AccountSpecialApi interface.
     */
    private val specialApi: AccountSpecialApi = BDAccountSpecialApiImpl.instance()
    /**
     * Unlike the other five fields, this one is typed as the concrete BDAccountVcdApiImpl class
     * rather than an interface. Any of that class's public members can therefore be called here,
     * and moving to a different VCD backend means changing this field's declared type.
     */
    private val vcdApi: BDAccountVcdApiImpl = BDAccountVcdApiImpl.instance()

    /**
     * The numeric type code reaches the legacy backend unchecked. What each value means, and how a
     * bad value is reported through callback, is decided there and not here.
     */
    override fun queryLegacyInfo(type: Int, callback: LegacyCallback?) {
        legacyApi.queryLegacyInfo(type, callback)
    }

    /**
     * The annotation only makes Kotlin callers see a deprecation warning. The call itself is still
     * served in full, forwarding type and handler to the legacy backend.
     */
    @Deprecated("Deprecated in Java")
    override fun queryLegacyUser(type: Int, handler: LegacyUserHandler?) {
        legacyApi.queryLegacyUser(type, handler)
    }

    /**
     * url may be null and is neither checked nor normalised in this layer, so the extra backend
     * decides how a null or malformed url is reported to callback.
     */
    override fun sendExtraRequest(type: Int, url: String?, callback: ExtraRequestCallback?) {
        extraApi.sendExtraRequest(type, url, callback)
    }

    /**
     * tag comes before ticket here, the reverse of requestWithType, where ticket comes first; each
     * method forwards in its own order.
     */
    override fun requestWithTag(tag: Int, ticket: String?, callback: TagCallback?) {
        v3Api.requestWithTag(tag, ticket, callback)
    }

    /**
     * The nine arguments are forwarded by position. connectTime and readTime are both Int, and
     * version, active and appVersion are all String?, so a reordering in either signature would
     * still compile; keep this call in step with the V3 declaration.
     */
    override fun loginWithToken(
        type: Int,
        token: String?,
        userId: String?,
        connectTime: Int,
        readTime: Int,
        version: String?,
        active: String?,
        appVersion: String?,
        handler: UserApiHandler?
    ) {
        v3Api.loginWithToken(type, token, userId, connectTime, readTime, version, active, appVersion, handler)
    }

    /**
     * options is a string-to-string map, not the Map<Any, Any> params used by other methods. The
     * same map reference is handed on, with no copy made in this layer.
     */
    override fun sendExtraRequestWithOptions(type: Int, url: String?, options: Map<String, String>?, callback: ExtraRequestCallback?) {
        extraApi.sendExtraRequestWithOptions(type, url, options, callback)
    }

    /**
     * uid is a non-null Long here while continueVcd accepts Long?, so no null uid can reach
     * authorizeVcd through this delegate. params is passed on as given.
     */
    override fun authorizeVcd(uid: Long, params: Map<Any, Any>?, callback: VcdAuthorizeCallback?) {
        vcdApi.authorizeVcd(uid, params, callback)
    }

    /**
     * No result is cached in this class, so every call reaches the extra backend's fetchConfig.
     * Compare requestConfig, which goes to the special backend instead.
     */
    override fun fetchConfig(callback: ResponseCallback<ConfigResponse>?) {
        extraApi.fetchConfig(callback)
    }

    /**
     * Differs from queryVcdState only by one word in its name. The callback types differ, so the
     * compiler rejects a swap between the two.
     */
    override fun queryVcdStatus(callback: VcdStatusCallback?) {
        vcdApi.queryVcdStatus(callback)
    }

    /**
     * A separate VCD query from queryVcdStatus, answered through VcdStateCallback.
     */
    override fun queryVcdState(callback: VcdStateCallback?) {
        vcdApi.queryVcdState(callback)
    }

    /**
     * Takes no filter arguments. getLoginInfoByTypes reaches the same core backend but narrows the
     * lookup by a type list and a caller code.
     */
    override fun getLoginInfo(callback: LoginInfoCallback?) {
        coreApi.getLoginInfo(callback)
    }

    /**
     * Device information has two routes in this class: this one goes to the special backend, while
     * fetchDeviceInfo goes to the extra backend and answers through
     * AccountCallback<DeviceInfoResult>.
     */
    override fun queryDeviceInfo(callback: DeviceCallback?) {
        specialApi.queryDeviceInfo(callback)
    }

    /**
     * The explicit this. qualifier names the same specialApi field that every other special call
     * uses; it changes nothing.
     */
    override fun requestSpecial(callback: SpecialCallback?) {
        this.specialApi.requestSpecial(callback)
    }

    /**
     * A registration rather than a request. callback is handed to the same V3 object that serves
     * every other V3-routed call of this delegate, and a null argument is forwarded as is.
     */
    override fun setInterceptCallback(callback: InterceptCallback?) {
        v3Api.setInterceptCallback(callback)
    }

    /**
     * The argument-free token request. requestTokenWithInfo adds subject and business fields, and
     * both variants land on the V3 backend.
     */
    override fun requestToken(callback: TokenCallback?) {
        v3Api.requestToken(callback)
    }

    /**
     * Like setInterceptCallback, this registers on the V3 backend object shared by all V3-routed
     * calls here. Nothing is stored in this class.
     */
    override fun setConverterCallback(callback: ConverterCallback?) {
        v3Api.setConverterCallback(callback)
    }

    /**
     * One of three argument-free legacy requests. They differ only in their callback or handler
     * type: LegacyRequestCallback here, LegacyApiHandler and LegacyUserHandler below.
     */
    override fun legacyRequest(callback: LegacyRequestCallback?) {
        legacyApi.legacyRequest(callback)
    }

    override fun legacyApiRequest(handler: LegacyApiHandler?) {
        legacyApi.legacyApiRequest(handler)
    }

    /**
     * The argument-free form. oneKeyLoginWithInfo takes subject and business fields and reports
     * through the same OneKeyLoginHandler type.
     */
    override fun oneKeyLogin(handler: OneKeyLoginHandler?) {
        v3Api.oneKeyLogin(handler)
    }

    override fun legacyUserRequest(handler: LegacyUserHandler?) {
        legacyApi.legacyUserRequest(handler)
    }

    /**
     * All four arguments are nullable, including the Boolean decision. A null isContinue therefore
     * reaches the VCD backend unchanged rather than being defaulted to false here.
     */
    override fun continueVcd(uid: Long?, isContinue: Boolean?, deviceId: String?, callback: VcdContinueCallback?) {
        vcdApi.continueVcd(uid, isContinue, deviceId, callback)
    }

    /**
     * The sendCode family grows step by step: sendCode, then scene, then ticket and checkType,
     * then extra and sharkTicket, then params. All of them go to the V3 backend, and this layer
     * never supplies defaults for the fields a shorter variant leaves out.
     */
    override fun sendCodeWithScene(mobile: String?, type: Int, retryType: Int, scene: Int, handler: UserApiHandler?) {
        v3Api.sendCodeWithScene(mobile, type, retryType, scene, handler)
    }

    /**
     * type and retryType are both Int and sit next to each other, so an accidental swap would
     * still compile; keep their order matched to the V3 signature.
     */
    override fun sendCode(mobile: String?, type: Int, retryType: Int, handler: UserApiHandler?) {
        v3Api.sendCode(mobile, type, retryType, handler)
    }

    /**
     * ticket and checkType are inserted between retryType and scene, so scene moves from
     * third-to-last to just before the handler compared with sendCodeWithScene.
     */
    override fun sendCodeWithTicket(
        mobile: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        handler: UserApiHandler?
    ) {
        v3Api.sendCodeWithTicket(mobile, type, retryType, ticket, checkType, scene, handler)
    }

    /**
     * extra and sharkTicket are both String? and adjacent, so only their names guard the forwarded
     * order.
     */
    override fun sendCodeWithExtra(
        mobile: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        extra: String?,
        sharkTicket: String?,
        handler: UserApiHandler?
    ) {
        v3Api.sendCodeWithExtra(mobile, type, retryType, ticket, checkType, scene, extra, sharkTicket, handler)
    }

    /**
     * params is Map<Any, Any>, so keys and values of any type reach the backend. No conversion to
     * the string map used by the Options variants happens here.
     */
    override fun sendCodeWithExtraOptions(
        mobile: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        extra: String?,
        sharkTicket: String?,
        params: Map<Any, Any>?,
        handler: UserApiHandler?
    ) {
        v3Api.sendCodeWithExtraOptions(mobile, type, retryType, ticket, checkType, scene, extra, sharkTicket, params, handler)
    }

    /**
     * ticket comes first and type second, the reverse of requestWithTag's tag-then-ticket order.
     */
    override fun requestWithType(ticket: String?, type: Int, handler: UserApiHandler?) {
        v3Api.requestWithType(ticket, type, handler)
    }

    /**
     * Here type is a String and tag an Int, unlike the Int type used by the V3 calls; the special
     * backend receives them in that order.
     */
    override fun specialRequestWithOptions(type: String?, tag: Int, url: String?, options: Map<String, String>?, callback: SpecialRequestCallback?) {
        specialApi.specialRequestWithOptions(type, tag, url, options, callback)
    }

    /**
     * Combines the type code and the untyped params map. requestTicketWithParams leaves out the
     * type, and requestTicket leaves out both.
     */
    override fun requestTicketByTypeWithParams(source: String?, type: Int, params: Map<Any, Any>?, callback: TicketCallback?) {
        v3Api.requestTicketByTypeWithParams(source, type, params, callback)
    }

    /**
     * The options counterpart of requestWithType, with a string-to-string map added just before
     * the handler.
     */
    override fun requestWithTypeOptions(ticket: String?, type: Int, options: Map<String, String>?, handler: UserApiHandler?) {
        v3Api.requestWithTypeOptions(ticket, type, options, handler)
    }

    /**
     * The answer arrives through a BooleanApiHandler. flag is a non-null Boolean, while extra may
     * be null and is forwarded unchanged.
     */
    override fun checkWithFlagAndType(mobile: String?, type: Int, flag: Boolean, checkType: Int, extra: String?, handler: BooleanApiHandler?) {
        v3Api.checkWithFlagAndType(mobile, type, flag, checkType, extra, handler)
    }

    /**
     * Adds options after extra; otherwise the same arguments, in the same order, as
     * checkWithFlagAndType.
     */
    override fun checkWithFlagAndTypeOptions(
        mobile: String?,
        type: Int,
        flag: Boolean,
        checkType: Int,
        extra: String?,
        options: Map<String, String>?,
        handler: BooleanApiHandler?
    ) {
        v3Api.checkWithFlagAndTypeOptions(mobile, type, flag, checkType, extra, options, handler)
    }

    /**
     * The shortest check variant, with no checkType or extra. It shares the BooleanApiHandler
     * result type with the rest of its family.
     */
    override fun checkWithFlag(mobile: String?, type: Int, flag: Boolean, handler: BooleanApiHandler?) {
        v3Api.checkWithFlag(mobile, type, flag, handler)
    }

    override fun checkWithFlagOptions(mobile: String?, type: Int, flag: Boolean, options: Map<String, String>?, handler: BooleanApiHandler?) {
        v3Api.checkWithFlagOptions(mobile, type, flag, options, handler)
    }

    /**
     * Answered through the generic ResponseCallback<TicketResponse>, whereas requestTicket, also
     * served by V3, uses TicketCallback.
     */
    override fun fetchTicket(source: String?, callback: ResponseCallback<TicketResponse>?) {
        v3Api.fetchTicket(source, callback)
    }

    /**
     * Config has two routes in this class: this String-typed request goes to the special backend,
     * while fetchConfig goes to the extra backend.
     */
    override fun requestConfig(type: String?, callback: ConfigCallback?) {
        specialApi.requestConfig(type, callback)
    }

    /**
     * The base ticket request. The WithCode, WithScene, WithOptions, WithParams and
     * ByTypeWithParams variants all keep source first and TicketCallback last.
     */
    override fun requestTicket(source: String?, callback: TicketCallback?) {
        v3Api.requestTicket(source, callback)
    }

    /**
     * The special backend also serves requestQrCodeWithOptions and confirmQrCode, all three
     * reporting through QrCodeCallback.
     */
    override fun requestQrCode(token: String?, callback: QrCodeCallback?) {
        specialApi.requestQrCode(token, callback)
    }

    /**
     * The extra backend also serves requestAuthInfoWithOptions and confirmAuthInfo with the same
     * AuthInfoCallback type.
     */
    override fun requestAuthInfo(platform: String?, callback: AuthInfoCallback?) {
        extraApi.requestAuthInfo(platform, callback)
    }

    /**
     * account is passed to the legacy backend as given; any validation of its format happens
     * there.
     */
    override fun legacyLogin(account: String?, callback: LegacyLoginCallback?) {
        legacyApi.legacyLogin(account, callback)
    }

    /**
     * source is nullable and forwarded unchanged. ExtraCallback is the only result channel.
     */
    override fun requestExtra(source: String?, callback: ExtraCallback?) {
        extraApi.requestExtra(source, callback)
    }

    override fun requestNetwork(tag: String?, callback: NetworkCallback?) {
        v3Api.requestNetwork(tag, callback)
    }

    /**
     * requestInfoWithOptions is the same call with an options map inserted before the callback.
     */
    override fun requestInfo(source: String?, callback: InfoCallback?) {
        v3Api.requestInfo(source, callback)
    }

    override fun requestLegacyInfo(source: String?, callback: LegacyInfoCallback?) {
        legacyApi.requestLegacyInfo(source, callback)
    }

    override fun requestUser(source: String?, callback: UserCallback?) {
        v3Api.requestUser(source, callback)
    }

    /**
     * The single core-backend method that takes a source string; the other core calls are
     * login-info lookups.
     */
    override fun requestCore(source: String?, callback: CoreCallback?) {
        coreApi.requestCore(source, callback)
    }

    override fun specialRequest(type: String?, callback: SpecialRequestCallback?) {
        specialApi.specialRequest(type, callback)
    }

    /**
     * Same parameter shape as refreshUser; only the V3 method reached differs, so edits copied
     * between the two must keep the target name.
     */
    override fun userRequest(ticket: String?, handler: UserApiHandler?) {
        v3Api.userRequest(ticket, handler)
    }

    /**
     * Deprecated for Kotlin callers but still forwarded in full. TicketHandler is its result
     * channel, unlike the TicketCallback of the requestTicket family.
     */
    @Deprecated("Deprecated in Java")
    override fun ticketRequest(ticket: String?, handler: TicketHandler?) {
        v3Api.ticketRequest(ticket, handler)
    }

    /**
     * Every loginWithCode variant in this class is deprecated except loginWithCodeOptions; each
     * one is still served by the V3 backend.
     */
    @Deprecated("Deprecated in Java")
    override fun loginWithCodeAndScene(mobile: String?, code: String?, type: Int, retryType: Int, scene: Int, handler: UserApiHandler?) {
        v3Api.loginWithCodeAndScene(mobile, code, type, retryType, scene, handler)
    }

    @Deprecated("Deprecated in Java")
    override fun loginWithCode(mobile: String?, code: String?, type: Int, retryType: Int, handler: UserApiHandler?) {
        v3Api.loginWithCode(mobile, code, type, retryType, handler)
    }

    @Deprecated("Deprecated in Java")
    override fun loginWithCodeAndTicket(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        handler: UserApiHandler?
    ) {
        // ticket, checkType and scene follow retryType in the same positions as in
        // sendCodeWithTicket.
        v3Api.loginWithCodeAndTicket(mobile, code, type, retryType, ticket, checkType, scene, handler)
    }

    @Deprecated("Deprecated in Java")
    override fun loginWithCodeAndExtra(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        extra: String?,
        sharkTicket: String?,
        handler: UserApiHandler?
    ) {
        // Same argument layout as sendCodeWithExtra with code inserted after mobile.
        v3Api.loginWithCodeAndExtra(mobile, code, type, retryType, ticket, checkType, scene, extra, sharkTicket, handler)
    }

    @Deprecated("Deprecated in Java")
    override fun loginWithCodeAndExtraOptions(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        ticket: String?,
        checkType: Int,
        scene: Int,
        extra: String?,
        sharkTicket: String?,
        params: Map<Any, Any>?,
        handler: UserApiHandler?
    ) {
        // The longest login call here: eleven arguments forwarded by position to V3, params going
        // as Map<Any, Any> without conversion.
        v3Api.loginWithCodeAndExtraOptions(mobile, code, type, retryType, ticket, checkType, scene, extra, sharkTicket, params, handler)
    }

    /**
     * The only loginWithCode variant without the deprecation annotation. It takes an options map
     * instead of the ticket, scene and extra fields.
     */
    override fun loginWithCodeOptions(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        options: Map<String, String>?,
        handler: UserApiHandler?
    ) {
        v3Api.loginWithCodeOptions(mobile, code, type, retryType, options, handler)
    }

    /**
     * Has the same leading arguments as loginWithCodeOptions, but it is served by the extra
     * backend and answers through AccountCallback<AuthTokenResult> rather than UserApiHandler.
     */
    override fun extraLoginWithCode(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        options: Map<String, String>?,
        callback: AccountCallback<AuthTokenResult>?
    ) {
        extraApi.extraLoginWithCode(mobile, code, type, retryType, options, callback)
    }

    /**
     * searchWithParams adds a params map, and extraSearch adds params and extra but goes to the
     * extra backend.
     */
    override fun search(account: String?, code: String?, type: Int, callback: SearchCallback?) {
        v3Api.search(account, code, type, callback)
    }

    /**
     * loginWithTypeOptions is the non-deprecated form, with options placed before the handler.
     */
    @Deprecated("Deprecated in Java")
    override fun loginWithType(mobile: String?, code: String?, type: Int, handler: UserApiHandler?) {
        v3Api.loginWithType(mobile, code, type, handler)
    }

    /**
     * sendSms, served by the same special backend, is the short form without type, ticket and
     * options.
     */
    override fun sendSmsWithOptions(
        mobile: String?,
        code: String?,
        type: Int,
        ticket: String?,
        options: Map<String, String>?,
        callback: SmsCallback?
    ) {
        specialApi.sendSmsWithOptions(mobile, code, type, ticket, options, callback)
    }

    override fun searchWithParams(account: String?, code: String?, type: Int, params: Map<Any, Any>?, callback: SearchCallback?) {
        v3Api.searchWithParams(account, code, type, params, callback)
    }

    /**
     * validate and validateWithOptions are the siblings. All three report through ValidateHandler
     * and go to V3.
     */
    override fun validateWithParams(account: String?, code: String?, type: Int, params: Map<Any, Any>?, handler: ValidateHandler?) {
        v3Api.validateWithParams(account, code, type, params, handler)
    }

    override fun loginWithTypeOptions(mobile: String?, code: String?, type: Int, options: Map<String, String>?, handler: UserApiHandler?) {
        v3Api.loginWithTypeOptions(mobile, code, type, options, handler)
    }

    /**
     * Has the same leading arguments as searchWithParams, but is routed to the extra backend with
     * extra placed after params.
     */
    override fun extraSearch(
        account: String?,
        code: String?,
        type: Int,
        params: Map<Any, Any>?,
        extra: String?,
        callback: SearchCallback?
    ) {
        extraApi.extraSearch(account, code, type, params, extra, callback)
    }

    /**
     * Its parameter list is identical to extraResend's. The two differ only in which extra-backend
     * method they reach, so edits copied between them must keep the target name.
     */
    override fun extraSend(
        account: String?,
        code: String?,
        type: Int,
        params: Map<Any, Any>?,
        extra: String?,
        handler: ExtraSendHandler?
    ) {
        extraApi.extraSend(account, code, type, params, extra, handler)
    }

    /**
     * ticket and code are passed to the special backend unchanged; SafeVerifyCallback is the only
     * result channel.
     */
    override fun safeVerify(ticket: String?, code: String?, callback: SafeVerifyCallback?) {
        specialApi.safeVerify(ticket, code, callback)
    }

    override fun requestTicketWithCode(source: String?, code: String?, callback: TicketCallback?) {
        v3Api.requestTicketWithCode(source, code, callback)
    }

    /**
     * check goes to V3, while extraCheck and specialCheck, with the same two strings, go to the
     * extra and special backends.
     */
    override fun check(account: String?, code: String?, callback: CheckCallback?) {
        v3Api.check(account, code, callback)
    }

    override fun requestUserName(ticket: String?, userName: String?, callback: UserNameCallback?) {
        specialApi.requestUserName(ticket, userName, callback)
    }

    /**
     * requestEmailWithOptions and extraEmailRequest are the related calls; the latter goes to the
     * extra backend and takes params and extra.
     */
    override fun requestEmail(email: String?, code: String?, callback: EmailCallback?) {
        v3Api.requestEmail(email, code, callback)
    }

    /**
     * password travels as a plain String? through this layer, untouched and not stored.
     */
    override fun requestPassword(account: String?, password: String?, callback: PasswordCallback?) {
        v3Api.requestPassword(account, password, callback)
    }

    override fun requestCode(account: String?, code: String?, callback: CodeCallback?) {
        v3Api.requestCode(account, code, callback)
    }

    /**
     * The this. qualifier is only explicit; it is the same extraApi field used elsewhere.
     */
    override fun extraCheck(account: String?, code: String?, callback: ExtraCheckCallback?) {
        this.extraApi.extraCheck(account, code, callback)
    }

    /**
     * ticket and captcha are forwarded in that order to the special backend.
     */
    override fun requestStatus(ticket: String?, captcha: String?, callback: StatusCallback?) {
        specialApi.requestStatus(ticket, captcha, callback)
    }

    override fun sendSms(mobile: String?, code: String?, callback: SmsCallback?) {
        specialApi.sendSms(mobile, code, callback)
    }

    override fun specialCheck(account: String?, code: String?, callback: SpecialCheckCallback?) {
        specialApi.specialCheck(account, code, callback)
    }

    /**
     * The shortest validate form, with no params or options map.
     */
    override fun validate(account: String?, code: String?, handler: ValidateHandler?) {
        v3Api.validate(account, code, handler)
    }

    override fun sendEmailCode(email: String?, code: String?, handler: EmailCodeHandler?) {
        v3Api.sendEmailCode(email, code, handler)
    }

    override fun extraCode(account: String?, code: String?, handler: ExtraCodeHandler?) {
        extraApi.extraCode(account, code, handler)
    }

    /**
     * scene is Int? here, unlike the non-null Int scene of the sendCode and loginWithCode calls,
     * so a null scene can reach the V3 backend through this method.
     */
    override fun requestTicketWithScene(source: String?, token: String?, scene: Int?, callback: TicketCallback?) {
        v3Api.requestTicketWithScene(source, token, scene, callback)
    }

    /**
     * type is Int? in this method, so a null type is forwarded rather than defaulted.
     * smsLoginWithOptions keeps the same nullable type.
     */
    override fun smsLogin(mobile: String?, code: String?, type: Int?, captcha: String?, handler: SmsLoginHandler?) {
        v3Api.smsLogin(mobile, code, type, captcha, handler)
    }

    override fun smsLoginWithOptions(
        mobile: String?,
        code: String?,
        type: Int?,
        captcha: String?,
        options: Map<String, String>?,
        handler: SmsLoginHandler?
    ) {
        v3Api.smsLoginWithOptions(mobile, code, type, captcha, options, handler)
    }

    /**
     * The order here is captcha, type, scene, ticket, which differs from bindMobileWithTicket's
     * captcha, type, ticket; each is forwarded in its own declared order.
     */
    override fun extraBindWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        type: Int,
        scene: Int,
        ticket: String?,
        options: Map<String, String>?,
        handler: ExtraBindHandler?
    ) {
        extraApi.extraBindWithOptions(mobile, code, captcha, type, scene, ticket, options, handler)
    }

    /**
     * The base mobile-binding call. The WithTicket, WithOptions, WithType and WithCaptcha variants
     * all answer through BindMobileHandler on V3.
     */
    override fun bindMobile(mobile: String?, code: String?, captcha: String?, type: Int, handler: BindMobileHandler?) {
        v3Api.bindMobile(mobile, code, captcha, type, handler)
    }

    override fun authCode(mobile: String?, code: String?, captcha: String?, type: Int, handler: AuthCodeHandler?) {
        v3Api.authCode(mobile, code, captcha, type, handler)
    }

    /**
     * Deprecated for Kotlin callers and still forwarded; smsLoginWithCaptcha is a separate V3 call
     * with a different handler type.
     */
    @Deprecated("Deprecated in Java")
    override fun loginWithCaptcha(mobile: String?, code: String?, captcha: String?, type: Int, handler: UserApiHandler?) {
        v3Api.loginWithCaptcha(mobile, code, captcha, type, handler)
    }

    /**
     * checkSmsCode and checkSmsCodeWithOptions are non-deprecated V3 calls that share this
     * SmsCheckCodeApiHandler type.
     */
    @Deprecated("Deprecated in Java")
    override fun checkSmsCodeWithType(mobile: String?, code: String?, captcha: String?, type: Int, handler: SmsCheckCodeApiHandler?) {
        v3Api.checkSmsCodeWithType(mobile, code, captcha, type, handler)
    }

    /**
     * type comes before ticket here; bindMobileWithType takes them the other way round.
     */
    override fun bindMobileWithTicket(
        mobile: String?,
        code: String?,
        captcha: String?,
        type: Int,
        ticket: String?,
        handler: BindMobileHandler?
    ) {
        v3Api.bindMobileWithTicket(mobile, code, captcha, type, ticket, handler)
    }

    /**
     * extra comes before options; extraBind puts params before extra instead.
     */
    override fun bindMobileWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        type: Int,
        ticket: String?,
        extra: String?,
        options: Map<String, String>?,
        handler: BindMobileHandler?
    ) {
        v3Api.bindMobileWithOptions(mobile, code, captcha, type, ticket, extra, options, handler)
    }

    /**
     * Mirrors bindMobileWithTicket with options added before the handler, but answers through
     * AuthCodeHandler.
     */
    override fun authCodeWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        type: Int,
        ticket: String?,
        options: Map<String, String>?,
        handler: AuthCodeHandler?
    ) {
        v3Api.authCodeWithOptions(mobile, code, captcha, type, ticket, options, handler)
    }

    /**
     * Goes to the extra backend, with the Map<Any, Any> params placed before extra.
     */
    override fun extraBind(
        mobile: String?,
        code: String?,
        captcha: String?,
        type: Int,
        ticket: String?,
        params: Map<Any, Any>?,
        extra: String?,
        handler: ExtraBindHandler?
    ) {
        extraApi.extraBind(mobile, code, captcha, type, ticket, params, extra, handler)
    }

    /**
     * resetPassword, setPassword and changePassword are three separate V3 operations with distinct
     * handler types; only resetPassword takes a type and an options map.
     */
    override fun resetPassword(
        mobile: String?,
        code: String?,
        password: String?,
        type: Int,
        options: Map<String, String>?,
        handler: ResetPasswordHandler?
    ) {
        v3Api.resetPassword(mobile, code, password, type, options, handler)
    }

    /**
     * queryAccountState, updateAccountState and cancelAccountState share this exact signature and
     * all go to the special backend, so only the target method name tells them apart.
     */
    override fun queryAccountState(ticket: String?, account: String?, captcha: String?, callback: AccountStateCallback?) {
        specialApi.queryAccountState(ticket, account, captcha, callback)
    }

    /**
     * verify, confirmVerify and cancelVerify share this signature and VerifyCallback. The same
     * caution about target names applies.
     */
    override fun verify(ticket: String?, account: String?, captcha: String?, callback: VerifyCallback?) {
        specialApi.verify(ticket, account, captcha, callback)
    }

    override fun verifyAccount(ticket: String?, account: String?, captcha: String?, callback: AccountVerifyCallback?) {
        specialApi.verifyAccount(ticket, account, captcha, callback)
    }

    /**
     * Has the same four-argument shape as the special-backend verify calls, but it is routed to V3
     * with a TicketCheckCallback.
     */
    override fun checkTicket(ticket: String?, account: String?, captcha: String?, callback: TicketCheckCallback?) {
        v3Api.checkTicket(ticket, account, captcha, callback)
    }

    /**
     * changeMobileWithTicket and changeMobileWithParams extend this call, and all three report
     * through ChangeMobileHandler.
     */
    override fun changeMobile(mobile: String?, code: String?, captcha: String?, handler: ChangeMobileHandler?) {
        v3Api.changeMobile(mobile, code, captcha, handler)
    }

    override fun checkCode(mobile: String?, code: String?, captcha: String?, handler: CheckCodeHandler?) {
        v3Api.checkCode(mobile, code, captcha, handler)
    }

    /**
     * email, code and captcha are forwarded positionally; all three are String?, so only their
     * names guard the order.
     */
    override fun bindEmail(email: String?, code: String?, captcha: String?, handler: EmailHandler?) {
        v3Api.bindEmail(email, code, captcha, handler)
    }

    override fun setPassword(account: String?, password: String?, captcha: String?, handler: PasswordHandler?) {
        v3Api.setPassword(account, password, captcha, handler)
    }

    /**
     * legacyBindWithOptions is the same legacy call with options inserted before the handler.
     */
    override fun legacyBind(mobile: String?, code: String?, captcha: String?, handler: LegacyBindHandler?) {
        legacyApi.legacyBind(mobile, code, captcha, handler)
    }

    override fun smsLoginWithCaptcha(mobile: String?, code: String?, captcha: String?, handler: SmsLoginHandler?) {
        v3Api.smsLoginWithCaptcha(mobile, code, captcha, handler)
    }

    override fun changePassword(account: String?, password: String?, captcha: String?, handler: ChangePasswordHandler?) {
        v3Api.changePassword(account, password, captcha, handler)
    }

    override fun extraCheckSmsCode(mobile: String?, code: String?, captcha: String?, handler: SmsCheckCodeApiHandler?) {
        extraApi.extraCheckSmsCode(mobile, code, captcha, handler)
    }

    /**
     * ticket precedes type here, the reverse of bindMobileWithTicket. Both are passed in their own
     * declared order, so the two cannot be converted into each other by renaming alone.
     */
    override fun bindMobileWithType(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        type: Int,
        handler: BindMobileHandler?
    ) {
        v3Api.bindMobileWithType(mobile, code, captcha, ticket, type, handler)
    }

    /**
     * bind, authorize and bindAccount take the same platform, code, token, extra list. They differ
     * only in callback type and target method.
     */
    override fun bind(platform: String?, code: String?, token: String?, extra: String?, callback: BindCallback?) {
        v3Api.bind(platform, code, token, extra, callback)
    }

    override fun authorize(platform: String?, code: String?, token: String?, extra: String?, callback: AuthorizeCallback?) {
        v3Api.authorize(platform, code, token, extra, callback)
    }

    override fun bindAccount(platform: String?, code: String?, token: String?, extra: String?, handler: AccountBindHandler?) {
        v3Api.bindAccount(platform, code, token, extra, handler)
    }

    override fun bindMobileWithCaptcha(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: BindMobileHandler?) {
        v3Api.bindMobileWithCaptcha(mobile, code, captcha, ticket, handler)
    }

    override fun changeMobileWithTicket(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: ChangeMobileHandler?) {
        v3Api.changeMobileWithTicket(mobile, code, captcha, ticket, handler)
    }

    /**
     * sendExtraCodeWithOptions is the same extra-backend call with an options map before the
     * handler.
     */
    override fun sendExtraCode(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: SendCodeHandler?) {
        extraApi.sendExtraCode(mobile, code, captcha, ticket, handler)
    }

    override fun legacyVerify(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: LegacyVerifyHandler?) {
        legacyApi.legacyVerify(mobile, code, captcha, ticket, handler)
    }

    /**
     * account, code, password and captcha are all String?, so a reordering would compile; the
     * forwarded order must match the V3 declaration.
     */
    override fun register(account: String?, code: String?, password: String?, captcha: String?, handler: RegisterHandler?) {
        v3Api.register(account, code, password, captcha, handler)
    }

    /**
     * quickLoginWithFlag adds a non-null flag, and quickLoginWithFlagOptions adds options after
     * it.
     */
    override fun quickLogin(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: QuickLoginHandler?) {
        v3Api.quickLogin(mobile, code, captcha, ticket, handler)
    }

    override fun specialCheckSmsCode(mobile: String?, code: String?, captcha: String?, ticket: String?, handler: SmsCheckCodeApiHandler?) {
        specialApi.specialCheckSmsCode(mobile, code, captcha, ticket, handler)
    }

    /**
     * bind with an options map inserted before the callback.
     */
    override fun bindWithOptions(
        platform: String?,
        code: String?,
        token: String?,
        extra: String?,
        options: Map<String, String>?,
        callback: BindCallback?
    ) {
        v3Api.bindWithOptions(platform, code, token, extra, options, callback)
    }

    /**
     * Its signature is identical to confirmAccountWithOptions; both go to the special backend, and
     * only the target method differs.
     */
    override fun verifyAccountWithExtraOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        extra: String?,
        options: Map<String, String>?,
        callback: AccountVerifyCallback?
    ) {
        specialApi.verifyAccountWithExtraOptions(ticket, account, captcha, extra, options, callback)
    }

    /**
     * bindAccount with an untyped params map after extra.
     */
    override fun bindAccountWithParams(
        platform: String?,
        code: String?,
        token: String?,
        extra: String?,
        params: Map<Any, Any>?,
        handler: AccountBindHandler?
    ) {
        v3Api.bindAccountWithParams(platform, code, token, extra, params, handler)
    }

    override fun changeMobileWithParams(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        params: Map<Any, Any>?,
        handler: ChangeMobileHandler?
    ) {
        v3Api.changeMobileWithParams(mobile, code, captcha, ticket, params, handler)
    }

    override fun sendExtraCodeWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        options: Map<String, String>?,
        handler: SendCodeHandler?
    ) {
        extraApi.sendExtraCodeWithOptions(mobile, code, captcha, ticket, options, handler)
    }

    /**
     * The extra-backend form of account binding, answering through AccountCallback<BindResult>
     * instead of AccountBindHandler.
     */
    override fun extraBindAccount(
        platform: String?,
        code: String?,
        token: String?,
        extra: String?,
        options: Map<String, String>?,
        callback: AccountCallback<BindResult>?
    ) {
        extraApi.extraBindAccount(platform, code, token, extra, options, callback)
    }

    override fun quickLoginWithFlag(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        flag: Boolean,
        handler: QuickLoginHandler?
    ) {
        v3Api.quickLoginWithFlag(mobile, code, captcha, ticket, flag, handler)
    }

    override fun quickLoginWithFlagOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        flag: Boolean,
        options: Map<String, String>?,
        handler: QuickLoginHandler?
    ) {
        v3Api.quickLoginWithFlagOptions(mobile, code, captcha, ticket, flag, options, handler)
    }

    /**
     * extra comes before options, matching the order used by the other Options calls that carry an
     * extra field.
     */
    override fun requestTicketWithOptions(
        source: String?,
        token: String?,
        extra: String?,
        options: Map<String, String>?,
        callback: TicketCallback?
    ) {
        v3Api.requestTicketWithOptions(source, token, extra, options, callback)
    }

    override fun verifyWithOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        options: Map<String, String>?,
        callback: VerifyCallback?
    ) {
        specialApi.verifyWithOptions(ticket, account, captcha, options, callback)
    }

    override fun verifyAccountWithOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        options: Map<String, String>?,
        callback: AccountVerifyCallback?
    ) {
        specialApi.verifyAccountWithOptions(ticket, account, captcha, options, callback)
    }

    override fun checkCodeWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        options: Map<String, String>?,
        handler: CheckCodeHandler?
    ) {
        v3Api.checkCodeWithOptions(mobile, code, captcha, options, handler)
    }

    override fun legacyBindWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        options: Map<String, String>?,
        handler: LegacyBindHandler?
    ) {
        legacyApi.legacyBindWithOptions(mobile, code, captcha, options, handler)
    }

    override fun changePasswordWithOptions(
        account: String?,
        password: String?,
        captcha: String?,
        options: Map<String, String>?,
        handler: ChangePasswordHandler?
    ) {
        v3Api.changePasswordWithOptions(account, password, captcha, options, handler)
    }

    override fun extraCheckSmsCodeWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        options: Map<String, String>?,
        handler: SmsCheckCodeApiHandler?
    ) {
        extraApi.extraCheckSmsCodeWithOptions(mobile, code, captcha, options, handler)
    }

    /**
     * The extra-backend mobile request. mobileRequestWithOptions, on V3, drops captcha.
     */
    override fun extraMobileRequest(
        mobile: String?,
        code: String?,
        captcha: String?,
        options: Map<String, String>?,
        callback: AccountCallback<MobileResponse>?
    ) {
        extraApi.extraMobileRequest(mobile, code, captcha, options, callback)
    }

    /**
     * Answered through ResponseCallback<MobileResponse>, whereas the mobileRequest family uses
     * AccountCallback<MobileResponse>.
     */
    override fun fetchMobile(mobile: String?, code: String?, params: Map<Any, Any>?, callback: ResponseCallback<MobileResponse>?) {
        v3Api.fetchMobile(mobile, code, params, callback)
    }

    override fun requestTicketWithCodeOptions(source: String?, code: String?, options: Map<String, String>?, callback: TicketCallback?) {
        v3Api.requestTicketWithCodeOptions(source, code, options, callback)
    }

    override fun requestEmailWithOptions(email: String?, code: String?, options: Map<String, String>?, callback: EmailCallback?) {
        v3Api.requestEmailWithOptions(email, code, options, callback)
    }

    override fun requestPasswordWithOptions(account: String?, password: String?, options: Map<String, String>?, callback: PasswordCallback?) {
        v3Api.requestPasswordWithOptions(account, password, options, callback)
    }

    override fun validateWithOptions(account: String?, code: String?, options: Map<String, String>?, handler: ValidateHandler?) {
        v3Api.validateWithOptions(account, code, options, handler)
    }

    override fun sendEmailCodeWithOptions(email: String?, code: String?, options: Map<String, String>?, handler: EmailCodeHandler?) {
        v3Api.sendEmailCodeWithOptions(email, code, options, handler)
    }

    override fun extraCodeWithOptions(account: String?, code: String?, options: Map<String, String>?, handler: ExtraCodeHandler?) {
        extraApi.extraCodeWithOptions(account, code, options, handler)
    }

    /**
     * mobileRequest, mobileRequestWithScopes and mobileRequestWithTicket are the V3 siblings of
     * this call.
     */
    override fun mobileRequestWithOptions(
        mobile: String?,
        code: String?,
        options: Map<String, String>?,
        callback: AccountCallback<MobileResponse>?
    ) {
        v3Api.mobileRequestWithOptions(mobile, code, options, callback)
    }

    override fun extraEmailRequest(
        email: String?,
        code: String?,
        params: Map<Any, Any>?,
        extra: String?,
        callback: EmailCallback?
    ) {
        extraApi.extraEmailRequest(email, code, params, extra, callback)
    }

    /**
     * source and params reach the core backend as given; no defaults are filled in for a null map.
     */
    override fun fetchLoginInfo(source: String?, params: Map<Any, Any>?, callback: ResponseCallback<LoginInfoResponse>?) {
        coreApi.fetchLoginInfo(source, params, callback)
    }

    /**
     * platForm is passed as it stands to the VCD backend; vcdPlatformRequest takes the same
     * three-argument shape.
     */
    override fun vcdLogin(platForm: String?, params: Map<Any, Any>?, callback: VcdLoginCallback?) {
        vcdApi.vcdLogin(platForm, params, callback)
    }

    override fun vcdPlatformRequest(platForm: String?, params: Map<Any, Any>?, callback: VcdPlatformCallback?) {
        vcdApi.vcdPlatformRequest(platForm, params, callback)
    }

    override fun requestTicketWithParams(source: String?, params: Map<Any, Any>?, callback: TicketCallback?) {
        v3Api.requestTicketWithParams(source, params, callback)
    }

    override fun requestQrCodeWithOptions(token: String?, options: Map<String, String>?, callback: QrCodeCallback?) {
        specialApi.requestQrCodeWithOptions(token, options, callback)
    }

    override fun requestAuthInfoWithOptions(platform: String?, options: Map<String, String>?, callback: AuthInfoCallback?) {
        extraApi.requestAuthInfoWithOptions(platform, options, callback)
    }

    override fun requestInfoWithOptions(source: String?, options: Map<String, String>?, callback: InfoCallback?) {
        v3Api.requestInfoWithOptions(source, options, callback)
    }

    override fun mobileRequest(mobile: String?, options: Map<String, String>?, callback: AccountCallback<MobileResponse>?) {
        v3Api.mobileRequest(mobile, options, callback)
    }

    /**
     * The this. qualifier is only explicit. params and extra are forwarded unchanged.
     */
    override fun extraApiRequest(source: String?, params: Map<Any, Any>?, extra: String?, handler: ExtraApiHandler?) {
        this.extraApi.extraApiRequest(source, params, extra, handler)
    }

    /**
     * flag is a non-null Boolean, while bizType and bizId are nullable boxed numbers, so nulls in
     * those two are forwarded rather than replaced by zero.
     */
    override fun requestTokenWithInfo(
        subjectId: String?,
        flag: Boolean,
        subjectTag: String?,
        bizType: Int?,
        bizId: Long?,
        resource: String?,
        callback: TokenCallback?
    ) {
        v3Api.requestTokenWithInfo(subjectId, flag, subjectTag, bizType, bizId, resource, callback)
    }

    /**
     * Takes the same subject and business arguments as requestTokenWithInfo, but answers through
     * OneKeyLoginHandler.
     */
    override fun oneKeyLoginWithInfo(
        subjectId: String?,
        flag: Boolean,
        subjectTag: String?,
        bizType: Int?,
        bizId: Long?,
        resource: String?,
        handler: OneKeyLoginHandler?
    ) {
        v3Api.oneKeyLoginWithInfo(subjectId, flag, subjectTag, bizType, bizId, resource, handler)
    }

    /**
     * This layer makes no copy of the scopes array or the options map; the same references are
     * handed to V3.
     */
    override fun mobileRequestWithScopes(
        mobile: String?,
        scopes: Array<String>?,
        options: Map<String, String>?,
        callback: AccountCallback<MobileResponse>?
    ) {
        v3Api.mobileRequestWithScopes(mobile, scopes, options, callback)
    }

    /**
     * Served by the special backend with an options map only; the result type is
     * AccountCallback<UserInfoResult>.
     */
    override fun fetchUserInfo(options: Map<String, String>?, callback: AccountCallback<UserInfoResult>?) {
        specialApi.fetchUserInfo(options, callback)
    }

    /**
     * enable is a non-null Boolean, so the V3 backend always receives true or false from this
     * method.
     */
    override fun switchMode(enable: Boolean, callback: SwitchCallback?) {
        v3Api.switchMode(enable, callback)
    }

    /**
     * checkLogin and caller are non-null primitives, while types may be null. A null or empty list
     * goes to the core backend unchanged.
     */
    override fun getLoginInfoByTypes(checkLogin: Boolean, types: List<InfoType>?, caller: Int, callback: LoginInfoCallback?) {
        coreApi.getLoginInfoByTypes(checkLogin, types, caller, callback)
    }

    /**
     * options may be null and is forwarded unchanged; the result arrives as
     * AccountCallback<QueryResponse>.
     */
    override fun fetchQuery(options: Map<String, String>?, callback: AccountCallback<QueryResponse>?) {
        extraApi.fetchQuery(options, callback)
    }

    override fun refreshUser(ticket: String?, handler: UserApiHandler?) {
        v3Api.refreshUser(ticket, handler)
    }

    /**
     * extraRegisterWithCode sends the same leading arguments to the extra backend, and
     * registerWithType drops retryType.
     */
    override fun registerWithCode(mobile: String?, code: String?, type: Int, retryType: Int, handler: UserApiHandler?) {
        v3Api.registerWithCode(mobile, code, type, retryType, handler)
    }

    override fun extraRegisterWithCode(
        mobile: String?,
        code: String?,
        type: Int,
        retryType: Int,
        options: Map<String, String>?,
        callback: AccountCallback<MobileResponse>?
    ) {
        extraApi.extraRegisterWithCode(mobile, code, type, retryType, options, callback)
    }

    override fun registerWithType(mobile: String?, code: String?, type: Int, handler: UserApiHandler?) {
        v3Api.registerWithType(mobile, code, type, handler)
    }

    /**
     * See extraSend, which has the identical parameter list but a different target method.
     */
    override fun extraResend(
        account: String?,
        code: String?,
        type: Int,
        params: Map<Any, Any>?,
        extra: String?,
        handler: ExtraSendHandler?
    ) {
        extraApi.extraResend(account, code, type, params, extra, handler)
    }

    override fun updateAccountState(ticket: String?, account: String?, captcha: String?, callback: AccountStateCallback?) {
        specialApi.updateAccountState(ticket, account, captcha, callback)
    }

    override fun confirmVerify(ticket: String?, account: String?, captcha: String?, callback: VerifyCallback?) {
        specialApi.confirmVerify(ticket, account, captcha, callback)
    }

    /**
     * This SmsCheckCodeApiHandler type is shared by SMS-code checks routed to three backends: V3
     * here, extra for extraCheckSmsCode, and special for specialCheckSmsCode.
     */
    override fun checkSmsCode(mobile: String?, code: String?, captcha: String?, handler: SmsCheckCodeApiHandler?) {
        v3Api.checkSmsCode(mobile, code, captcha, handler)
    }

    /**
     * specialCheckSmsCode has this same signature; only the target method name differs.
     */
    override fun specialCheckSmsCodeWithTicket(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        handler: SmsCheckCodeApiHandler?
    ) {
        specialApi.specialCheckSmsCodeWithTicket(mobile, code, captcha, ticket, handler)
    }

    /**
     * Its signature is identical to verifyAccountWithExtraOptions, and both go to the special
     * backend.
     */
    override fun confirmAccountWithOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        extra: String?,
        options: Map<String, String>?,
        callback: AccountVerifyCallback?
    ) {
        specialApi.confirmAccountWithOptions(ticket, account, captcha, extra, options, callback)
    }

    /**
     * ticket sits between captcha and options; the four string arguments are all String?.
     */
    override fun mobileRequestWithTicket(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        options: Map<String, String>?,
        callback: AccountCallback<MobileResponse>?
    ) {
        v3Api.mobileRequestWithTicket(mobile, code, captcha, ticket, options, callback)
    }

    override fun confirmVerifyWithOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        options: Map<String, String>?,
        callback: VerifyCallback?
    ) {
        specialApi.confirmVerifyWithOptions(ticket, account, captcha, options, callback)
    }

    override fun checkSmsCodeWithOptions(
        mobile: String?,
        code: String?,
        captcha: String?,
        options: Map<String, String>?,
        handler: SmsCheckCodeApiHandler?
    ) {
        v3Api.checkSmsCodeWithOptions(mobile, code, captcha, options, handler)
    }

    /**
     * Pairs with requestQrCodeWithOptions: same arguments, same callback type, same special
     * backend.
     */
    override fun confirmQrCode(token: String?, options: Map<String, String>?, callback: QrCodeCallback?) {
        specialApi.confirmQrCode(token, options, callback)
    }

    /**
     * Pairs with requestAuthInfoWithOptions on the extra backend.
     */
    override fun confirmAuthInfo(platform: String?, options: Map<String, String>?, callback: AuthInfoCallback?) {
        extraApi.confirmAuthInfo(platform, options, callback)
    }

    /**
     * The extra-backend device-info route; queryDeviceInfo goes to the special backend instead.
     */
    override fun fetchDeviceInfo(options: Map<String, String>?, callback: AccountCallback<DeviceInfoResult>?) {
        extraApi.fetchDeviceInfo(options, callback)
    }

    override fun verifyUserWithType(mobile: String?, code: String?, type: Int, handler: UserApiHandler?) {
        v3Api.verifyUserWithType(mobile, code, type, handler)
    }

    /**
     * The third member of the account-state trio, after queryAccountState and updateAccountState,
     * with the same signature.
     */
    override fun cancelAccountState(ticket: String?, account: String?, captcha: String?, callback: AccountStateCallback?) {
        specialApi.cancelAccountState(ticket, account, captcha, callback)
    }

    override fun cancelVerify(ticket: String?, account: String?, captcha: String?, callback: VerifyCallback?) {
        specialApi.cancelVerify(ticket, account, captcha, callback)
    }

    /**
     * Has the same signature as checkSmsCode on V3; only the target method differs.
     */
    override fun recheckSmsCode(mobile: String?, code: String?, captcha: String?, handler: SmsCheckCodeApiHandler?) {
        v3Api.recheckSmsCode(mobile, code, captcha, handler)
    }

    /**
     * Has the same signature as specialCheckSmsCode and specialCheckSmsCodeWithTicket on the
     * special backend.
     */
    override fun specialRecheckSmsCode(
        mobile: String?,
        code: String?,
        captcha: String?,
        ticket: String?,
        handler: SmsCheckCodeApiHandler?
    ) {
        specialApi.specialRecheckSmsCode(mobile, code, captcha, ticket, handler)
    }

    /**
     * Has the same signature as confirmVerifyWithOptions and verifyWithOptions; all three go to
     * the special backend and answer through VerifyCallback.
     */
    override fun cancelVerifyWithOptions(
        ticket: String?,
        account: String?,
        captcha: String?,
        options: Map<String, String>?,
        callback: VerifyCallback?
    ) {
        specialApi.cancelVerifyWithOptions(ticket, account, captcha, options, callback)
    }
}
