/*
 * Registers the payment module with CMC: it exposes PaymentService under IPaymentService, supplies
 * a lazily created deep-link handler and names its stage "payment".
 */
package com.garnomex.biz.payment.impl

import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler as IDeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService

class PaymentPlugin : CmcModule() {

    private var mDeepLinkHandler: DeepLinkHandler? = null

    override fun trackClick(): MutableMap<Class<*>, ICMCService> {
        val services = HashMap<Class<*>, ICMCService>()
        services[IPaymentService::class.java] = PaymentService()

        return services
    }

    override fun isAppTaskOnTop(): IDeepLinkHandler {
        // The handler is created on the first call and cached, so later calls return the same
        // instance.
        return mDeepLinkHandler ?: DeepLinkHandler().also { mDeepLinkHandler = it }
    }

    override fun launchStage(): String {
        return "payment"
    }
}
