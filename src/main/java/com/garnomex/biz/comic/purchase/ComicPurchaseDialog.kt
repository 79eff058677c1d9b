/*
 * Shows a slide-up purchase panel for one comic chapter inside a caller-supplied container, not in
 * a separate window. bindChapterDetail fills in the prices, balance and coupon tip. It also
 * decides whether a confirm click logs in, opens recharge or buys, and the click handler then
 * registers this object as a balance listener. closeCallback fires from invokeCloseIfReady only
 * when both balanceUpdated and dataReady are true. show, dismiss and cancel all animate through
 * animateVisibility, which attaches or detaches contentView and sets isShown when the animation
 * ends.
 */
package com.garnomex.biz.comic.purchase

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.purchase.model.ComicPurchaseResp
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.payment.PurchaseParam
import com.garnomex.commonbiz.service.payment.service.BalanceListener
import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger

/**
 * 漫画章节购买弹窗
 */
class ComicPurchaseDialog(private val container: ViewGroup, private val context: Context) : DialogInterface, BalanceListener, ITrackHandler {

    companion object {
        /**
         * Stored per comic work id in the "comic_auto_purchase" KV store; only AUTO_PURCHASE_OFF
         * unchecks the box, so a work with no stored value starts checked.
         */
        const val AUTO_PURCHASE_ON = "1"
        const val AUTO_PURCHASE_OFF = "0"
        /**
         * Milliseconds shared by all three animators; SLIDE_OFFSET is the translationY the panel
         * and image start from when shown and end at when hidden.
         */
        const val ANIM_DURATION = 200L
        const val SLIDE_OFFSET = 100f
        const val LOG_TAG = "ComicPurchaseDialog"
    }

    /**
     * Inflated without a parent, so it appears only after animateVisibility(true) adds it to
     * container; every lookup below is null if this is null.
     */
    private val contentView: View? = LayoutInflater.from(context).inflate(R.layout.comic_purchase_dialog, null, false)
    private val chapterTitleView = contentView?.findViewById<TextView>(R.id.comic_buy_chapter)
    private val autoBuyCheckBox = contentView?.findViewById<CheckBox>(R.id.comic_auto_buy_next)
    private val actualPriceView = contentView?.findViewById<TextView>(R.id.comic_actual_price)
    /**
     * Struck through in init and shown only when the base price differs from the consumer price.
     */
    private val originPriceView = contentView?.findViewById<TextView>(R.id.comic_origin_price)
    private val couponCutView = contentView?.findViewById<TextView>(R.id.comic_coupon_cut)
    private val payConfirmText = contentView?.findViewById<TextView>(R.id.comic_pay_confirm)
    private val payConfirmContainer = contentView?.findViewById<View>(R.id.comic_pay_confirm_view)
    private val myCoinView = contentView?.findViewById<TextView>(R.id.comic_my_coin)
    private val myCouponView = contentView?.findViewById<TextView>(R.id.comic_my_coupon)
    private val progressBar = contentView?.findViewById<ProgressBar>(R.id.purchase_progress_bar)
    private val paySuccessIcon = contentView?.findViewById<ImageView>(R.id.comic_pay_success_icon)
    private val balanceLoginView = contentView?.findViewById<TextView>(R.id.comic_balance_login)
    /**
     * Full-area mask: clicking it cancels when canCancel is true; its top margin comes from
     * setTopBlockHeight.
     */
    private val maskView = contentView?.findViewById<View>(R.id.comic_purchase_mask)
    private val dialogLayout = contentView?.findViewById<View>(R.id.comic_dialog_layout)
    private val dialogImageView = contentView?.findViewById<View>(R.id.comic_buy_image)

    /**
     * Ticket deduction count from the last bound chapter; each ticket counts as one coin in the
     * sufficiency check and is subtracted from the price in the tracked coin_amount.
     */
    private var couponCount = 0 // 优惠券数量
    private var canCancel = true
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var isShown = false
    /**
     * bindChapterDetail must run before purchase or onBalanceChanged read this, otherwise the
     * lateinit access throws.
     */
    private lateinit var chapterDetail: ComicChapterDetail
    private var nextHandler: ITrackHandler? = null
    private var trackEvent: Event? = null
    private var topBlockHeight = 0 // 屏幕顶部遮挡的高度
    private var hasNavigationBar = false // 当前是否有虚拟按键
    private var resultCallback: ((ComicPurchaseResp) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    /**
     * Set in bindChapterDetail; routes the confirm click to the recharge center instead of
     * purchase and picks recharge_show over purchase_show.
     */
    private var isBalanceInsufficient = false

    /**
     * Both flags must be true before invokeCloseIfReady calls closeCallback; balanceUpdated is set
     * by onBalanceChanged or the setter, dataReady only by the setter.
     */
    private var balanceUpdated = false
    private var dataReady = false

    init {
        // Assignment replaces the paint's whole flag set with just the strike-through flag instead
        // of adding it to existing flags.
        originPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setBalanceUpdated(balanceUpdated: Boolean) {
        this.balanceUpdated = balanceUpdated
    }

    fun isBalanceUpdated(): Boolean {
        return balanceUpdated
    }

    fun setDataReady(dataReady: Boolean) {
        this.dataReady = dataReady
    }

    fun isDataReady(): Boolean {
        return dataReady
    }

    fun getTopBlockHeight() = topBlockHeight

    /**
     * 顶部被遮挡区域(status bar)高度
     *
     * @param height 高度
     */
    fun setTopBlockHeight(height: Int) {
        (maskView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = height
        if (Logger.debug()) {
            Logger.d(LOG_TAG, "topBlockHeight: $height")
        }
        // Requires maskView to exist with MarginLayoutParams; otherwise the cast above throws
        // before this value is stored.
        topBlockHeight = height
    }

    fun hasNavigationBar() = hasNavigationBar

    /**
     * 是否存在虚拟按键
     *
     * @param exist 是否存在
     */
    fun setNavigationBarExist(exist: Boolean) {
        if (exist) {
            // Bottom padding equal to the navigation bar height keeps the panel above virtual
            // keys; passing false leaves any earlier padding in place.
            dialogLayout?.setPadding(0, 0, 0, UIUtils.getNavigationBarHeight(context))
        }
        if (Logger.debug()) {
            Logger.d(LOG_TAG, "isNavigationBarExist: $hasNavigationBar")
        }
        hasNavigationBar = exist
    }

    /**
     * 购买结果回调通知接口
     *
     * @param callback 结果回调
     */
    fun setResultCallback(callback: ((ComicPurchaseResp) -> Unit)?) {
        // Invoked only from purchase's success branch, with the response parsed as
        // ComicPurchaseResp.
        resultCallback = callback
    }

    /**
     * 获取购买结果回调通知接口
     */
    fun getResultCallback(): ((ComicPurchaseResp) -> Unit)? = resultCallback

    /**
     * 设置关闭回调通知接口
     *
     * @param callback 关闭回调接口
     */
    fun setCloseCallback(callback: (() -> Unit)?) {
        // Invoked by goLogin and by invokeCloseIfReady.
        closeCallback = callback
    }

    fun getCloseCallback(): (() -> Unit)? = closeCallback

    fun show() {
        // Attaches contentView and starts the fade and slide in.
        animateVisibility(true)
        val event = trackEvent ?: return
        // The show event passes through handleTrackEvent, which adds comic_price and
        // purchase_type.
        ComicTrackHelper.trackComicEvent(this, event)
        isShown = true
    }

    fun isShown(): Boolean = isShown

    override fun dismiss() {
        // Dismissing a panel not marked shown does nothing; cancel skips this check and also
        // notifies onCancelListener after fading out.
        if (isShown) {
            animateVisibility(false)
        }
    }

    override fun cancel() {
        animateVisibility(false, true)
    }

    fun setCanCancel(shouldShow: Boolean) {
        canCancel = shouldShow
    }

    fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener) {
        this.onCancelListener = onCancelListener
    }

    /**
     * 绑定章节详情
     *
     * @param chapterDetail 章节详情
     */
    fun bindChapterDetail(chapterDetail: ComicChapterDetail) {
        chapterTitleView?.text = String.format(context.getString(R.string.comic_buy_chapter), chapterDetail.title)
        val userRelatedInfo = chapterDetail.userRelatedInfo
        // A missing account balance counts as 0 coins.
        val virtualBalance = chapterDetail.virtualAccountBalance?.coin ?: 0
        couponCount = userRelatedInfo?.ticketDeductionCount ?: 0
        // Falls back to the consumer price, so a missing basePrice hides the struck price.
        // Example: base 60, consumer 45 shows a struck "60" and "45"; base null gives 45 == 45,
        // hidden.
        val originPriceCoin = chapterDetail.priceUnite?.basePrice ?: chapterDetail.priceUnite?.consumerPrice
        // Stays null when priceUnite is missing; the label then shows "--" and purchase does
        // nothing.
        price = chapterDetail.priceUnite?.consumerPrice

        if (price == originPriceCoin || originPriceCoin == null) {
            originPriceView?.visibility = View.GONE
        } else {
            originPriceView?.visibility = View.VISIBLE
            originPriceView?.text = String.format(context.getString(R.string.comic_origin_price), originPriceCoin)
        }
        actualPriceView?.visibility = View.VISIBLE
        actualPriceView?.text = String.format(context.getString(R.string.comic_actual_price), price
                ?: "--")
        if (SessionManager.getInstance().isLogin()) {
            balanceLoginView?.visibility = View.GONE

            myCoinView?.visibility = View.VISIBLE
            myCouponView?.visibility = View.VISIBLE
            myCoinView?.text = String.format(context.getString(R.string.comic_my_coin), chapterDetail.virtualAccountBalance?.coin
                    ?: 0)
            myCouponView?.text = String.format(context.getString(R.string.comic_my_coupon), chapterDetail.virtualAccountBalance?.coupon
                    ?: 0)

            // With tickets enabled, coupons count toward payment. Example: price 50, coins 30,
            // tickets 25 gives 55 ≥ 50, so it is sufficient; with tickets disabled, 30 < 50 is
            // insufficient.
            if (chapterDetail.itemCharge?.isTicketEnable == true) {
                // A null price is treated as 0, so it is never insufficient.
                isBalanceInsufficient = couponCount + virtualBalance < (price ?: 0)
                payConfirmText?.text = context.getString(if (isBalanceInsufficient) {
                    R.string.comic_balance_not_enough
                } else {
                    R.string.comic_pay_confirm
                })
                if (couponCount > 0) {
                    String.format(context.getString(R.string.comic_coupon_cut), couponCount)
                } else {
                    context.getString(R.string.comic_no_coupon)
                }
            } else {
                isBalanceInsufficient = virtualBalance < (price ?: 0)
                payConfirmText?.text = context.getString(if (isBalanceInsufficient) {
                    R.string.comic_balance_not_enough
                } else {
                    R.string.comic_pay_confirm
                })
            }
        } else {
            // INVISIBLE keeps the layout space, so the panel does not shift between logged-in and
            // logged-out states.
            myCoinView?.visibility = View.INVISIBLE
            myCouponView?.visibility = View.INVISIBLE
            // Logged out, a confirm click goes to goLogin before isBalanceInsufficient is checked.
            payConfirmText?.text = context.getString(R.string.comic_login)
            balanceLoginView?.visibility = View.VISIBLE
        }
        // Tip priority: a non-empty firstRechargeTip wins, then the coupon state when logged in,
        // else the login prompt.
        val couponTip: String = if (!TextUtils.isEmpty(chapterDetail.firstRechargeTip)) {
            chapterDetail.firstRechargeTip
        } else if (SessionManager.getInstance().isLogin()) {
            if (chapterDetail.itemCharge?.isTicketEnable == true) {
                if (couponCount > 0) {
                    String.format(context.getString(R.string.comic_coupon_cut), couponCount)
                } else {
                    context.getString(R.string.comic_no_coupon)
                }
            } else {
                context.getString(R.string.comic_coupon_disable)
            }
        } else {
            context.getString(R.string.comic_coupon_need_login)
        }
        couponCutView?.visibility = View.VISIBLE
        couponCutView?.text = couponTip
        // Hides the success icon left over from a previous purchase on this instance.
        paySuccessIcon?.visibility = View.GONE

        // Listeners capture this chapterDetail; binding again replaces them with ones for the new
        // chapter.
        bindClickListeners(chapterDetail)
        this.chapterDetail = chapterDetail
        trackEvent = Event.create(if (isBalanceInsufficient) "recharge_show" else "purchase_show")
        // Reads the stored value for this work; only an explicit "0" unchecks, and a missing entry
        // leaves the box checked.
        autoBuyCheckBox?.isChecked = KV.withID("comic_auto_purchase").getString(chapterDetail.comicWorkId) != AUTO_PURCHASE_OFF
    }

    /**
     * Called from onBalanceChanged and by callers after setting dataReady, so the close fires only
     * once the balance has changed and data are ready.
     */
    fun invokeCloseIfReady() {
        if (balanceUpdated && dataReady) {
            closeCallback?.invoke()
        }
    }

    private fun bindClickListeners(chapterDetail: ComicChapterDetail) {
        // Tapping outside the panel behaves like cancel unless setCanCancel(false) was called.
        maskView?.setOnClickListener {
            if (!canCancel) {
                return@setOnClickListener
            }
            cancel()
        }
        payConfirmContainer?.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                if (!SessionManager.getInstance().isLogin()) {
                    goLogin()
                    return
                }
                if (isBalanceInsufficient) {
                    // Registers this dialog with EntranceManager before opening the recharge
                    // center through the payment service.
                    EntranceManager.getInstance().setEntrance(this@ComicPurchaseDialog)
                    CMC.getService(IPaymentService::class.java).goRechargeCenter(context)
                } else {
                    purchase()
                }
                // The checkbox state is saved on every logged-in click, whether recharge or
                // purchase, and before any result; a null checkbox saves as on.
                KV.withID("comic_auto_purchase").put(chapterDetail.comicWorkId, if (autoBuyCheckBox?.isChecked != false) {
                    AUTO_PURCHASE_ON
                } else {
                    AUTO_PURCHASE_OFF
                })
                // Registers this object so onBalanceChanged can react after a recharge or purchase
                // changes the balance.
                CMC.getService(IPaymentService::class.java).watchBalance(this@ComicPurchaseDialog)
            }
        })
    }

    // 需先登录，由 Checkpoint 注解拦截处理
    @Checkpoint(action = "recharge", async = true, force = true, value = "login", args = ["resume_action"])
    private fun goLogin() {
        closeCallback?.invoke()
    }

    /**
     * Consumer price from the last bind; null until bindChapterDetail runs.
     */
    private var price: Int? = null

    private fun purchase() {
        if (price != null) {
            val resultEvent = Event.create("purchase_result_status").apply {
                addParams("ticket_amount", couponCount)
                // Coin part of the payment as price minus tickets, e.g. 50 - 20 = 30.
                addParams("coin_amount", price!! - couponCount)
                addParams("purchase_method", "single_pay")
            }
            val purchaseParam = PurchaseParam(chapterDetail.itemId, "comic_chapter", price!!).apply {
                // A missing checkbox sends auto-purchase off here, although the saved preference
                // treats it as on.
                val checked = autoBuyCheckBox?.isChecked ?: false
                withAutoPurchase(checked, chapterDetail.comicWorkId, "comic_work")
            }
            // The panel shows the paying label and spinner until one of the two callbacks below
            // runs.
            payConfirmText?.text = context.getText(R.string.comic_paying)
            progressBar?.visibility = View.VISIBLE
            CMC.getService(IPaymentService::class.java).purchaseItem(purchaseParam, ComicPurchaseResp::class.java, { resp ->
                payConfirmText?.text = context.getText(R.string.comic_pay_success)
                progressBar?.visibility = View.GONE
                paySuccessIcon?.visibility = View.VISIBLE
                resultCallback?.invoke(resp)
                resultEvent.addParams("purchase_result", "success")
                ComicTrackHelper.trackComicEvent(this@ComicPurchaseDialog, resultEvent)
            }, { code, msg ->
                progressBar?.visibility = View.GONE
                paySuccessIcon?.visibility = View.GONE
                // On failure, the confirm label is restored so the user can tap again, and the
                // server message is shown as a toast.
                payConfirmText?.text = context.getText(R.string.comic_pay_confirm)
                MyToast.show(msg)
                resultEvent.addParams("purchase_result", "fail")
                ComicTrackHelper.trackComicEvent(this@ComicPurchaseDialog, resultEvent)
            })

            // Tracked right after the request is issued, before either result callback.
            ComicTrackHelper.trackComicEvent(this, Event.create("click_purchase"))
        }
    }

    override fun onBalanceChanged(newBalanceCoin: Int, newBalanceCoupon: Int, isHighLight: Boolean) {
        // Compares against the balance captured at bind time, not the last notification. Example:
        // bound with 30 coins and 0 coupons; a later notice of 30 and 0 clears the flag, while 80
        // and 0 sets it and tries to close.
        if (chapterDetail.virtualAccountBalance?.coin == newBalanceCoin && chapterDetail.virtualAccountBalance?.coupon == newBalanceCoupon) {
            balanceUpdated = false
        } else {
            balanceUpdated = true
            invokeCloseIfReady()
        }
    }

    override fun handleTrackEvent(event: Event?) {
        // Every event tracked with this handler gets the current price (0 when unbound) and
        // purchase_type single.
        event?.addParams("comic_price", price ?: 0)
        event?.addParams("purchase_type", "single")
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    private fun animateVisibility(show: Boolean, notifyCancelListener: Boolean = false) {
        if (show) {
            // Resets start values so each show fades in from transparent and slides up from
            // SLIDE_OFFSET, even if a hide animation was interrupted.
            contentView?.alpha = 0f
            dialogLayout?.translationY = SLIDE_OFFSET
            dialogImageView?.translationY = SLIDE_OFFSET
            // A view with a parent cannot be added again, so any existing attachment is removed
            // first.
            if (contentView?.parent != null) {
                container.removeView(contentView)
            }
            container.addView(contentView)
        } else {
            // Hiding always starts from fully visible at rest position.
            contentView?.alpha = 1f
            dialogLayout?.translationY = 0f
            dialogImageView?.translationY = 0f
        }

        // All three animators run together for ANIM_DURATION, so the fade and both slides finish
        // at the same time.
        val alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", if (show) 1f else 0f)
                .setDuration(ANIM_DURATION)
        val translationYAnimator = ObjectAnimator.ofFloat(dialogLayout, "translationY", if (show) 0f else SLIDE_OFFSET)
                .setDuration(ANIM_DURATION)
        val imageTranslationYAnimator = ObjectAnimator.ofFloat(dialogImageView, "translationY", if (show) 0f else SLIDE_OFFSET)
                .setDuration(ANIM_DURATION)

        AnimatorSet().apply {
            playTogether(alphaAnim, translationYAnimator, imageTranslationYAnimator)
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The view is removed only after fading out; onCancel fires only on the cancel
                // path.
                override fun onAnimationEnd(animation: Animator?) {
                    if (!show) {
                        container.removeView(contentView)
                        if (notifyCancelListener) {
                            onCancelListener?.onCancel(this@ComicPurchaseDialog)
                        }
                    }
                    // Set only when the animation ends; during the animation isShown keeps its
                    // previous value.
                    isShown = show
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }
}
