/*
 * Serves as the entry point for recharge, withdrawal and balance watching. A cached balance is
 * pushed to registered listeners and refreshed from PaymentFetcher. Recharge chains client setup,
 * a parameter fetch and the payment itself. Withdrawals either open a hybrid web page from a
 * fetched URL or run WeChat authorization, a token exchange and a direct withdrawal that ends in a
 * deep link. Shared state is the cached balance, the listener collection and one reusable
 * WechatAuth that each terminal auth callback clears; failures reach callers through optional
 * onResult callbacks, toasts and PaymentMonitor reports.
 */
package com.garnomex.biz.payment

import android.content.Context
import android.net.Uri
import com.garnomex.biz.payment.impl.PaymentBridge
import com.garnomex.biz.payment.impl.PaymentFetcher
import com.garnomex.biz.payment.monitor.PaymentMonitor
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.auth.thirdplatform.AuthError
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.commonbiz.model.hybrid.LaunchParams
import com.garnomex.commonbiz.model.hybrid.TitleBarConfig
import com.garnomex.commonbiz.model.payment.PaymentResult
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger

/**
 * 充值、提现与余额监听入口
 */
object PaymentAgency {
    const val TAG: String = "PaymentAgency"

    /**
     * Reused by startWechatAuth across calls until an auth callback sets it back to null, so a
     * second call while one is pending rebinds the listener on the same instance.
     */
    private var wechatAuth: WechatAuth? = null

    /**
     * Starts as a default VirtualAccountBalance and is replaced only in refreshBalance when a
     * fetched value is not equal to it; getCachedBalance returns this object as is.
     */
    private var balance: VirtualAccountBalance = VirtualAccountBalance()
    private val listeners = com.bytedance.common.utility.collection.d<BalanceListener>()

    /**
     * 添加监听
     */
    @JvmStatic
    fun addBalanceListener(listener: BalanceListener) {
        // The immediate callback with cached values and the call to a run only when listeners.c
        // returns false, so a newly added listener sees the current cached balance before any
        // fetch completes.
        if (!listeners.c(listener)) {
            //添加时,先刷新一次余额
            listener.onBalanceChanged(balance.coin, balance.coupon, balance.isFirstRecharge())
            listeners.a(listener)
        }
        //登录之后请求余额
        if (SessionManager.getInstance().isLogin) {
            // Runs on every call while logged in, even when the listener was already registered;
            // listeners are told again only if the fetched balance differs.
            refreshBalance()
        }
    }

    private fun refreshBalance() {
        PaymentFetcher.fetchAccountBalance {
            // Notifies only on change: with a cached coin of 0 and a fetched coin of 50 the cache
            // is replaced and each listener gets 50, while an equal result leaves the cache and
            // listeners untouched.
            if (balance != it) {
                balance = it
                listeners?.forEach { listener ->
                    listener?.onBalanceChanged(balance.coin, balance.coupon, balance.isFirstRecharge())
                }
            }
        }
    }

    /**
     * 获取缓存余额
     */
    @JvmStatic
    fun getCachedBalance(): VirtualAccountBalance {
        return balance
    }

    /**
     * 发起支付
     */
    @JvmStatic
    fun recharge(context: Context, amount: Int, onResult: ((PaymentResult) -> Unit)? = null) {
        // Three nested stages: the payment client must be ready before recharge params are
        // fetched, and those params feed executePayment. Each exit calls onResult first and then
        // reports with its own second argument: 100000000 after payment, 0 when the params fetch
        // fails, 200000000 when the client is not ready.
        PaymentBridge.initPaymentClient(context, {
            Logger.i(TAG, "recharge plugin ready")

            PaymentFetcher.fetchCoinRechargeParams(amount, {
                Logger.i(TAG, "recharge getRechargeParams $amount $it")

                PaymentBridge.executePayment(context, it) {
                    onResult?.invoke(it)
                    PaymentMonitor.reportRecharge(it, 100000000)
                }

            }, {
                Logger.i(TAG, "recharge getRechargeParams $amount ${it.code} ${it.error}")

                onResult?.invoke(it)
                PaymentMonitor.reportRecharge(it, 0)
            })
        }, {
            Logger.i(TAG, "recharge plugin unready")

            onResult?.invoke(it)
            PaymentMonitor.reportRecharge(it, 200000000)
        })
    }

    /**
     *  提现
     */
    @JvmStatic
    @Checkpoint(force = true, async = true, value = "login")
    fun withdraw(context: Context, onResult: ((PaymentResult) -> Unit)? = null) {
        // onResult is invoked only on the failure path; a fetched URL opens the withdraw page in a
        // hybrid container with a fixed app id and title, and no result is returned.
        PaymentFetcher.fetchWithdrawUrl({
            Logger.i(TAG, "withdraw getWithdrawH5Url $it")

            CMC.getService(IWebService::class.java).startHybridApp(context, HybridApp().apply {
                url = it
                appId = "bcy.app.local.withdraw"
                version = "1.0"
                launchParams = LaunchParams().apply {
                    titleBar = TitleBarConfig().apply {
                        title = "提现"
                    }
                }
            })
        }, {
            Logger.i(TAG, "withdraw getWithdrawH5Url ${it.code} ${it.error}")

            onResult?.invoke(it)
            PaymentMonitor.reportWithdraw(it, 0)
        })
    }

    @JvmStatic
    @Checkpoint(force = true, async = true, value = "login")
    fun comicWithdraw(
        context: Context, onResult: ((PaymentResult) -> Unit)? = null,
    ) {
        // The URL fetch runs with a null auth code when authorization errors or is cancelled,
        // since authorizeWechat passes null in both cases.
        authorizeWechat(context) { result ->
            PaymentFetcher.fetchComicWithdrawUrl(result?.authCode, {
                Logger.i(TAG, "comicWithdraw getComicWithdrawH5Url $it")

                CMC.getService(IWebService::class.java).startHybridApp(context, HybridApp().apply {
                    url = it
                    appId = "bcy.app.local.comicWithdraw"
                    version = "1.0"
                    launchParams = LaunchParams().apply {
                        titleBar = TitleBarConfig().apply {
                            title = "提现"
                        }
                    }
                })
            }, {
                Logger.i(TAG, "withdraw getComicWithdrawH5Url ${it.code} ${it.error}")

                onResult?.invoke(it)
                PaymentMonitor.reportComicWithdraw(it, 0)
            })
        }
    }

    /**
     * 按实名状态提现或提示认证
     */
    @JvmStatic
    @Checkpoint(force = true, async = true, value = "login")
    fun wechatWithdrawWithVerify(context: Context) {
        // A status of exactly 1 goes straight to WeChat authorization; any other value shows the
        // verification dialog, and a lookup failure only shows a toast.
        CMC.getService(IUserService::class.java).getVerifiedStatus(context, { status ->
            if (status == 1) startWechatAuth(context)
            else showVerifyDialog(context)
        }, {
            MyToast.show(it)
        })
    }

    /**
     * 直接提现
     */
    @JvmStatic
    @Checkpoint(force = true, async = true, value = "login")
    fun wechatWithdrawDirect(context: Context) {
        startWechatAuth(context)
    }

    private fun authorizeWechat(context: Context, onResult: ((AuthResult?) -> Unit)) {
        // Builds a new WechatAuth on each call instead of using the shared field; success forwards
        // the AuthResult, and error or cancel forward null.
        val wechatAuth = WechatAuth(context)
        wechatAuth.setListener(object : AuthListener {
            override fun onAuthSuccess(result: AuthResult) {
                onResult(result)
            }

            override fun onAuthError(e: AuthError?) {
                onResult(null)
            }

            override fun onAuthCancel() {
                onResult(null)
            }
        })
    }

    private fun startWechatAuth(context: Context) {
        // Creates the shared instance only when none is held.
        if (wechatAuth == null) {
            wechatAuth = WechatAuth(context)
        }
        wechatAuth?.setListener(object : AuthListener {
            override fun onAuthSuccess(result: AuthResult) {
                Logger.d(TAG, "wechat authorize success: ${result.authCode}")

                WechatAuth.fetchAccessToken(result.authCode, object : WechatAuth.TokenCallback {
                    override fun onSuccess(openId: String?) {
                        Logger.d(TAG, "wechat getOpenId success: $openId")

                        // The open id from the token exchange is sent with the channel "wechat";
                        // success opens the returned string as a deep link, while failure toasts
                        // the message and reports its status, or -100 when it is absent.
                        PaymentFetcher.withdrawDirect(openId, "wechat", {
                            DeepLinkDispatcher2.openDeepLink(context, Uri.parse(it), true)
                        }, {
                            MyToast.show(it?.message)
                            PaymentMonitor.reportWechatWithdrawError(it?.status ?: -100, it?.message)
                        })
                    }

                    override fun onFailure2(t: Throwable?) {
                        Logger.d(TAG, "wechat getOpenId onFailure: ${t?.message}]")
                        PaymentMonitor.reportOpenIdError(-100, t?.message)
                    }
                })

                // Cleared right after the token request is issued, without waiting for its
                // callback, so the next startWechatAuth builds a fresh instance.
                wechatAuth = null
            }

            override fun onAuthError(e: AuthError?) {
                Logger.d(TAG, "wechat authorize onError: ${e?.message}")

                // Reports the error code, or -100 when the error or its code is null.
                PaymentMonitor.reportWechatAuthError(e?.code ?: -100, e?.message)
                MyToast.show(e?.readableMessage)

                wechatAuth = null
            }

            override fun onAuthCancel() {
                // Cancel is reported with code -101, apart from the -100 fallback used for errors.
                PaymentMonitor.reportWechatAuthError(-101, "onCancel")
                MyToast.show("微信授权取消")

                wechatAuth = null
            }
        })
    }

    private fun showVerifyDialog(context: Context) {
        // Texts come from App.context() resources, while the dialog and the certification action
        // use the caller's context; the action button calls goCert.
        val dialog = ConfirmDialog.Builder(context).run { setTitleString(App.context().getString(R.string.verify_tips)) }
            .run { setDescString(App.context().getString(R.string.verify_desc)) }
            .run { setActionString(App.context().getString(R.string.verify_go)) }
            .run { setCancelString(App.context().getString(R.string.cancel)) }
            .run { setActionClickListener { CMC.getService(IUserService::class.java).goCert(context) } }.run { create() }
        // The safe call skips showing when create returns null.
        dialog?.safeShow()
    }
}
