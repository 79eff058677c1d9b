/*
 * Implements IPaymentService by forwarding each call to PaymentAgency, PaymentPurchaser or an
 * activity's start method, and keeps no state of its own. Every method first calls
 * PatchProxy.proxy with the companion's changeQuickRedirect, and stops, or returns the proxy's
 * result, when that call is reported as supported.
 */
package com.garnomex.biz.payment.impl

import android.content.Context
import com.garnomex.biz.payment.PaymentAgency
import com.garnomex.biz.payment.PaymentPurchaser
import com.garnomex.biz.payment.coin.mine.MyCoinActivity
import com.garnomex.biz.payment.coin.recharge.RechargeCenterActivity
import com.garnomex.commonbiz.model.payment.AutoPurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseRespBase
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.lib.base.pass.Checkpoint
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PaymentService : IPaymentService {

    /**
     * Only goWithdraw carries the login Checkpoint, with force set to true; the other navigation
     * methods have no such annotation.
     */
    @Checkpoint("login", force = true)
    override fun goWithdraw(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9900).isSupported) return
        PaymentAgency.withdraw(context)
    }

    override fun wechatWithdrawDirect(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9906).isSupported) return
        // The direct and verified WeChat withdrawals differ only in which PaymentAgency method
        // they call.
        PaymentAgency.wechatWithdrawDirect(context)
    }

    override fun wechatWithdrawWithVerify(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9901).isSupported) return
        PaymentAgency.wechatWithdrawWithVerify(context)
    }

    override fun goMyCoin(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9905).isSupported) return
        MyCoinActivity.start(context)
    }

    override fun goRechargeCenter(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 9909).isSupported) return
        RechargeCenterActivity.start(context)
    }

    /**
     * 注册余额的监听
     *
     * @param listener 监听事件
     */
    override fun watchBalance(listener: BalanceListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 9907).isSupported) return
        // Registration is delegated to PaymentAgency, and this class keeps no listener list of its
        // own.
        PaymentAgency.addBalanceListener(listener)
    }

    /**
     * 获取最新的余额
     */
    override fun getBalance(): VirtualAccountBalance {
        // The balance comes from PaymentAgency.getCachedBalance unless the proxy supplies one.
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9903)
        return if (proxy.isSupported) {
            proxy.result as VirtualAccountBalance
        } else PaymentAgency.getCachedBalance()
    }

    /**
     * 购买内容，统一入口
     *
     * @param param     下单参数
     * @param cls       成功后返回数据对象
     * @param onSuccess 成功回调
     * @param onError   失败回调
     */
    override fun <T : PurchaseRespBase> purchaseItem(
        param: PurchaseParam,
        cls: Class<T>,
        onSuccess: Function1<T, Unit>,
        onError: Function2<Int, String, Unit>?
    ) {
        if (PatchProxy.proxy(arrayOf(param, cls, onSuccess, onError), this, changeQuickRedirect,
                false, 9910).isSupported)
            return
        // The casts adapt the callbacks to the nullable parameter types that
        // PaymentPurchaser.purchase takes. Function types are erased, so these casts are not
        // checked at runtime.
        @Suppress("UNCHECKED_CAST")
        PaymentPurchaser.purchase(param, cls, onSuccess as (T?) -> Unit, onError as ((Int, String?) -> Unit)?)
    }

    /**
     * 自动续费设置购买内容
     *
     * @param param     参数
     * @param onSuccess 成功回调
     */
    override fun setAutoPurchaseItem(param: AutoPurchaseParam, onSuccess: () -> Unit) {
        if (PatchProxy.proxy(arrayOf(param, onSuccess), this, changeQuickRedirect, false,
                9908).isSupported
        )
            return
        // onSuccess takes no arguments, and no error callback is passed on this path.
        PaymentPurchaser.setAutoPurchase(param, onSuccess)
    }

    companion object {
        /**
         * The redirect handle shared by every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
