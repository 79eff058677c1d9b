/*
 * Sends payment outcome and error events to the monitoring platform through MonitorUtils. The
 * withdraw, comic withdraw and recharge reporters share one private report method. It derives a
 * status and builds a category log of status keys and a metric log of amount, error and trade
 * number, then sends both under a single service name. Each error reporter maps its status code
 * with MonitorBase.getStatusWithFlag and sends to its own service name. Every reporter prints and
 * drops a JSONException, and logs the payload only when Logger.debug() is on.
 */
package com.garnomex.biz.payment.monitor

import com.garnomex.commonbiz.model.payment.PaymentResult
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.lib.base.monitor.MonitorBase
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils

import org.json.JSONException
import org.json.JSONObject

object PaymentMonitor {
    private const val TAG = "PaymentMonitor"

    /**
     * Each service name is a separate series on the monitoring platform; report uses
     * PAYMENT_SERVICE_NAME and each error reporter uses one of the others.
     */
    private const val PAYMENT_SERVICE_NAME = "bcy_payment"
    private const val BALANCE_ERROR_SERVICE_NAME = "bcy_coin_balance_error"
    private const val PURCHASE_ERROR_SERVICE_NAME = "bcy_purchase_item_error"
    private const val WECHAT_WITHDRAW_ERROR_SERVICE_NAME = "bcy_wechat_withdraw_direct_error"
    private const val OPEN_ID_ERROR_SERVICE_NAME = "bcy_get_wechat_open_id_error"
    private const val WECHAT_AUTH_ERROR_SERVICE_NAME = "bcy_wechat_auth_error"

    /**
     * Passed to report as type, which also becomes part of the category keys.
     */
    private const val WITHDRAW_TYPE = "withdraw"
    private const val COMIC_WITHDRAW_TYPE = "comic_withdraw"
    private const val RECHARGE_TYPE = "recharge"

    /**
     * 提现
     */
    fun reportWithdraw(result: PaymentResult, @MonitorBase.StatusFlag statusCode: Int) {
        report(
            WITHDRAW_TYPE,
            result,
            statusCode
        )
    }

    /**
     * 漫画钱包提取
     */
    fun reportComicWithdraw(result: PaymentResult, @MonitorBase.StatusFlag statusCode: Int) {
        report(
            COMIC_WITHDRAW_TYPE,
            result,
            statusCode
        )
    }

    /**
     * 充值
     */
    fun reportRecharge(result: PaymentResult, @MonitorBase.StatusFlag statusCode: Int) {
        report(
            RECHARGE_TYPE,
            result,
            statusCode
        )
    }

    /**
     * A result.status of 1 is sent as status 1 unchanged; any other status has its result.code
     * combined with statusFlag by MonitorBase.getStatusWithFlag.
     */
    private fun report(type: String, result: PaymentResult, @MonitorBase.StatusFlag statusFlag: Int) {
        val status =
            if (result.status == 1) 1 else MonitorBase.getStatusWithFlag(
                result.code,
                statusFlag
            )
        try {
            // The same status is written under several keys so it can be grouped by type, by
            // method and by both: type recharge with method M gives status_recharge, status_M and
            // status_recharge_M.
            val categoryLog = JSONObject()
                .put("type", type)
                .put("status_$type", status)
            val method = result.method
            if (method != null) {
                categoryLog.put("method", method)
                    .put("status_$method", status) // 可以理解为每个支付方式维度
                    .put("status_" + type + "_" + method, status) // 可以理解为每个支付方式的每个类型维度
            }
            // A null error or trade number leaves that key out, because JSONObject.put with a null
            // value removes the key.
            val metricLog = JSONObject()
                .put("amount", result.amount)
                .put("error", result.error)
                .put("trade_no", result.tradeNo)
            //  发送监控事件至监控平台
            MonitorUtils.monitorStatusAndDuration(
                PAYMENT_SERVICE_NAME,
                status,
                categoryLog,
                metricLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "payment $type $status $categoryLog $metricLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends through monitorStatusRate with no metric log, unlike the other error reporters, and
     * uses flag 0.
     */
    fun reportBalanceError(statusCode: Int, error: String? = null){
        val status = MonitorBase.getStatusWithFlag(statusCode, 0)
        try {
            val categoryLog = JSONObject()
                .put("error", error)
            MonitorUtils.monitorStatusRate(
                BALANCE_ERROR_SERVICE_NAME,
                status,
                categoryLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "balanceError $status $categoryLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Called by PaymentPurchaser with the network status and by PurchaseObserver with 0. The
     * category key includes param.itemType so errors group per item type. The whole param is
     * logged as its toString().
     */
    fun reportPurchaseError(statusCode: Int, param: PurchaseParam, error: String? = null){
        val status = MonitorBase.getStatusWithFlag(statusCode, 0)
        try {
            val categoryLog = JSONObject()
                .put("status_" + param.itemType, status)
            val metricLog = JSONObject()
                .put("param", param.toString())
                .put("error", error)
            MonitorUtils.monitorStatusAndDuration(
                PURCHASE_ERROR_SERVICE_NAME,
                status,
                categoryLog,
                metricLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "purchaseError $status $categoryLog $metricLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses flag 0 like the purchase reporter; its category key is the literal status_ with nothing
     * appended.
     */
    fun reportWechatWithdrawError(statusCode: Int, error: String?){
        val status = MonitorBase.getStatusWithFlag(statusCode, 0)
        try {
            val categoryLog = JSONObject()
                .put("status_" , status)
            val metricLog = JSONObject()
                .put("error", error)
            MonitorUtils.monitorStatusAndDuration(
                WECHAT_WITHDRAW_ERROR_SERVICE_NAME,
                status,
                categoryLog,
                metricLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "wechatWithdrawError $status $categoryLog $metricLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses flag 100000000 instead of 0, as reportWechatAuthError does, and stores status under a
     * plain status key.
     */
    fun reportOpenIdError(statusCode: Int, error: String?){
        val status = MonitorBase.getStatusWithFlag(statusCode, 100000000)
        try {
            val categoryLog = JSONObject()
                .put("status", status)
            val metricLog = JSONObject()
                .put("error", error)
            MonitorUtils.monitorStatusAndDuration(
                OPEN_ID_ERROR_SERVICE_NAME,
                status,
                categoryLog,
                metricLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "getOpenIdError $status $categoryLog $metricLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same shape as reportOpenIdError, differing only in service name and log tag.
     */
    fun reportWechatAuthError(statusCode: Int, error: String?){
        val status = MonitorBase.getStatusWithFlag(statusCode, 100000000)
        try {
            val categoryLog = JSONObject()
                .put("status", status)
            val metricLog = JSONObject()
                .put("error", error)
            MonitorUtils.monitorStatusAndDuration(
                WECHAT_AUTH_ERROR_SERVICE_NAME,
                status,
                categoryLog,
                metricLog
            )
            if (Logger.debug()) {
                Logger.d(TAG, "wechatAuthError $status $categoryLog $metricLog")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
