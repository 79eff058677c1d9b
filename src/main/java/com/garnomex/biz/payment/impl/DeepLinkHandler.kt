/*
 * Maps wallet, coin and comic deep-link paths to handlers that open the matching payment screen or
 * flow for the given context. Each handler ignores every argument but the context and returns
 * true, and getRoutes assembles the path table from them.
 */
package com.garnomex.biz.payment.impl

import com.garnomex.biz.payment.PaymentAgency
import com.garnomex.biz.payment.coin.mine.MyCoinActivity
import com.garnomex.biz.payment.coin.recharge.RechargeCenterActivity
import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2

class DeepLinkHandler : BaseDeepLinkHandler() {
    private val withdrawalRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        PaymentAgency.withdraw(context)
        true
    }

    /**
     * The payment service is looked up through CMC on every invocation rather than held in a
     * field; this route and the direct WeChat route differ only in which service method they call.
     */
    private val wechatWithdrawVerifyRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        val payment = CMC.getService(IPaymentService::class.java)
        payment.wechatWithdrawWithVerify(context)
        true
    }

    private val wechatWithdrawDirectRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        val payment = CMC.getService(IPaymentService::class.java)
        payment.wechatWithdrawDirect(context)
        true
    }

    private val comicWithdrawalRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        PaymentAgency.comicWithdraw(context)
        true
    }

    private val coinMineRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        MyCoinActivity.start(context)
        true
    }

    private val coinRechargeRoute: DeepLinkHandler2 = DeepLinkHandler2 { context, _, _ ->
        RechargeCenterActivity.start(context)
        true
    }

    /**
     * A new map is built on each call; seven paths point at six handlers, since
     * "/wallet/coin/mine" and "/mine/coin" both open the coin screen through coinMineRoute.
     */
    override fun getRoutes(): MutableMap<String, DeepLinkHandler2> {
        val routes = HashMap<String, DeepLinkHandler2>()
        routes.put("/wallet/withdrawal", withdrawalRoute)
        routes.put("/wallet/wechatwithdrawal", wechatWithdrawVerifyRoute)
        routes.put("/wallet/wechatwithdrawaldirect", wechatWithdrawDirectRoute)
        routes.put("/wallet/coin/mine", coinMineRoute)
        routes.put("/mine/coin", coinMineRoute)
        routes.put("/wallet/coin/recharge", coinRechargeRoute)
        routes.put("/comic/withdrawal", comicWithdrawalRoute)
        return routes
    }
}
