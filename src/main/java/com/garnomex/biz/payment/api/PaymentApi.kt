/*
 * Declares the payment HTTP endpoints as Retrofit-style POST calls, each taking a
 * SimpleParamsRequest body and returning a Call of BaseDataResponse around a typed payload. The
 * virtual-account endpoints cover balance, purchase, auto-purchase settings and records, and the
 * fund endpoints cover withdrawal and coin recharge. PaymentPurchaser uses purchaseItem and
 * setAutoPurchaseItem through BCYCaller.
 */
package com.garnomex.biz.payment.api

import com.garnomex.commonbiz.model.payment.AutoPurchaseListResp
import com.garnomex.commonbiz.model.payment.CoinConsumeRecordsResp
import com.garnomex.commonbiz.model.payment.CoinRechargeRecordsResp
import com.garnomex.commonbiz.model.payment.CouponRecordsResp
import com.garnomex.commonbiz.model.payment.FundCoinRechargeResponse
import com.garnomex.commonbiz.model.payment.FundWithdrawResponse
import com.garnomex.commonbiz.model.payment.RechargeStatus
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.commonbiz.model.payment.WithdrawDirectResp
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

/**
 * Instances come from BCYCaller.getService, and BCYCaller.call sends the returned Call.
 * purchaseItem and setAutoPurchaseItem have an Any payload, so PaymentPurchaser converts the
 * purchase payload into the caller's PurchaseRespBase subclass. That request may also carry
 * auto_purchase fields that its comment does not list.
 */
interface PaymentApi {

    /**
     * 虚拟币账户余额
     */
    @POST("/app/user/virtual_account/balance")
    fun accountBalance(@Body request: SimpleParamsRequest): Call<BaseDataResponse<VirtualAccountBalance>>

    /**
     * 虚拟币消耗
     *
     * item_id
     * type
     * price
     * session_key
     */
    @POST("/app/user/virtual_account/purchase_item")
    fun purchaseItem(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Any>>

    /**
     * 设置自动消费
     *
     * item_id
     * type
     * auto_purchase: true/false
     * session_key
     */
    @POST("/app/user/virtual_account/set_auto_purchase")
    fun setAutoPurchaseItem(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Any>>

    /**
     * 自动消费列表
     */
    @POST("/app/user/virtual_account/auto_purchase_list")
    fun autoPurchaseItemList(@Body request: SimpleParamsRequest): Call<BaseDataResponse<AutoPurchaseListResp>>

    /**
     * Takes the same kind of SimpleParamsRequest body as the record endpoints and returns coupon
     * records as CouponRecordsResp.
     */
    @POST("/app/user/virtual_account/ticket_details")
    fun couponRecords(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CouponRecordsResp>>

    /**
     * 虚拟币消耗记录
     */
    @POST("/app/user/virtual_account/purchase_records")
    fun purchaseRecords(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CoinConsumeRecordsResp>>

    /**
     * 虚拟币充值记录
     */
    @POST("/app/user/virtual_account/recharge_records")
    fun rechargeRecords(@Body request: SimpleParamsRequest): Call<BaseDataResponse<CoinRechargeRecordsResp>>

    /**
     * 充值选项参数
     */
    @POST("/app/user/virtual_account/recharge_option")
    fun rechargeOption(@Body request: SimpleParamsRequest): Call<BaseDataResponse<RechargeStatus>>

    /**
     * 金融-现金提现
     */
    @POST("/apiv2/fund/withdraw")
    fun fundWithdraw(@Body request: SimpleParamsRequest): Call<BaseDataResponse<FundWithdrawResponse>>

    /**
     * 金融-原路提现
     */
    @POST("/apiv2/fund/withdrawdirct")
    fun withdrawDirect(@Body request: SimpleParamsRequest): Call<BaseDataResponse<WithdrawDirectResp>>

    /**
     *  金融-漫画钱包提现
     */
    @POST("/apiv2/fund/comic_user_withdraw")
    fun comicFundWithdraw(@Body request: SimpleParamsRequest): Call<BaseDataResponse<FundWithdrawResponse>>

    /**
     * Unlike the other recharge entries, this one sits under the fund path and returns a
     * FundCoinRechargeResponse rather than virtual-account data.
     */
    @POST("/apiv2/fund/virtual/coin/recharge/default")
    fun fundCoinRecharge(@Body request: SimpleParamsRequest): Call<BaseDataResponse<FundCoinRechargeResponse>>
}
