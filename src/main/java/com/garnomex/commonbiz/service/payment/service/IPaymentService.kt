/*
 * Declares payment operations on top of ICMCService: reading the virtual balance and subscribing
 * BalanceListener callbacks for it, opening the coin, recharge and withdrawal screens from a
 * Context, and buying items whose response is typed by a caller-supplied PurchaseRespBase
 * subclass.
 */
package com.garnomex.commonbiz.service.payment.service

import android.content.Context
import com.garnomex.commonbiz.model.payment.AutoPurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.commonbiz.model.payment.PurchaseRespBase
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.lib.cmc.service.ICMCService

/**
 * 支付相关能力（购买道具、余额订阅、提现、充值中心）
 *
 */
interface IPaymentService : ICMCService {

    fun watchBalance(listener: BalanceListener)

    fun getBalance(): VirtualAccountBalance

    fun goMyCoin(context: Context)

    fun goRechargeCenter(context: Context)

    @Throws(NoSuchMethodException::class)
    fun goWithdraw(context: Context)

    fun wechatWithdrawWithVerify(context: Context)

    fun wechatWithdrawDirect(context: Context)

    /**
     * 购买道具
     * @param param 请求参数
     * @param responseClass 返回结果泛型类
     * @param onSuccess 购买成功回调，以 PurchaseRespBase 及子类作为返回
     * @param onError 购买失败回调 错误码&错误信息
     */
    fun <T : PurchaseRespBase> purchaseItem(
            param: PurchaseParam,
            responseClass: Class<T>,
            onSuccess: (T) -> Unit,
            onError: ((Int, String) -> Unit)? = null
    )

    /**
     * 订阅系列管理
     */

    fun setAutoPurchaseItem(param: AutoPurchaseParam, onSuccess: () -> Unit)

}
