/*
 * Shows the user's coin and coupon balances and links to the recharge, record, coupon and
 * auto-purchase screens. onCreate creates the presenter and binds the views. Each onResume asks
 * the presenter for the balance, and the presenter later calls showBalance, which fills in the
 * amounts and shows or hides the first-recharge hint. Every tappable view goes through the single
 * onClick. Other code opens this screen through the static start.
 */
package com.garnomex.biz.payment.coin.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.coin.consume.ConsumeRecordActivity
import com.garnomex.biz.payment.coin.recharge.RechargeCenterActivity
import com.garnomex.biz.payment.coin.recharge.RechargeRecordActivity
import com.garnomex.biz.payment.coupon.CouponRecordActivity
import com.garnomex.biz.payment.purchase.auto.AutoPurchaseManageActivity
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils

class MyCoinActivity : BaseActivity(), View.OnClickListener, MyCoinContract.View2 {

    /**
     * Set in initArgs during onCreate; using it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MyCoinContract.Presenter

    private lateinit var tvTotalAmount: TextView
    private lateinit var tvCoinAmount: TextView
    private lateinit var tvCouponAmount: TextView
    private lateinit var tvRechargeNow: TextView
    private lateinit var tvFirstRechargeTag: TextView
    private lateinit var tvFirstRechargeMessage: TextView


    /**
     * initArgs runs before initUi so the presenter exists before onResume calls initData. initUi
     * binds the TextView fields that showBalance later writes to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersive()
        StatusBarUtil.setStatusBarDark(this, true)
        initArgs()
        initUi()
        logEnterEvent()
    }

    /**
     * Asks for the balance again each time the screen comes back to the foreground, such as after
     * returning from the recharge center.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun initArgs() {
        presenter = MyCoinPresenter(this, this)
    }

    override fun initData() {
        presenter.loadBalance()
    }

    override fun initUi() {
        setContentView(R.layout.payment_activity_my_coin)
        tvTotalAmount = findViewById(R.id.tv_total_amount)
        tvCoinAmount = findViewById(R.id.tv_coin_amount)
        tvCouponAmount = findViewById(R.id.tv_coupon_amount)
        tvRechargeNow = findViewById(R.id.tv_recharge_now)
        tvFirstRechargeTag = findViewById(R.id.tv_first_recharge_tag)
        tvFirstRechargeMessage = findViewById(R.id.tv_first_recharge_message)
        XImageLoader.getInstance().displayImage(R.drawable.payment_my_coin_bg, findViewById<ImageView>(R.id.background_image))
        findViewById<View>(R.id.action_back).setOnClickListener(this)
        findViewById<View>(R.id.action_help).setOnClickListener(this)
        findViewById<View>(R.id.tv_recharge_now).setOnClickListener(this)
        findViewById<View>(R.id.tv_recharge_record).setOnClickListener(this)
        findViewById<View>(R.id.tv_consume_record).setOnClickListener(this)
        findViewById<View>(R.id.tv_coupon_record).setOnClickListener(this)
        findViewById<View>(R.id.tv_auto_purchase_manage).setOnClickListener(this)
    }

    override fun showBalance(balance: VirtualAccountBalance) {
        // The total is coin plus coupon: a coin of 120 and a coupon of 30 show 150.
        tvTotalAmount.text = (balance.coin + balance.coupon).toString()
        tvCoinAmount.text = balance.coin.toString()
        tvCouponAmount.text = balance.coupon.toString()
        // The first-recharge hint takes the space below the recharge button, so its margin is dropped while shown
        if (balance.isFirstRecharge() && !balance.firstRechargeMessage.isNullOrEmpty()) {
            tvFirstRechargeTag.visibility = View.VISIBLE
            tvFirstRechargeMessage.visibility = View.VISIBLE
            tvFirstRechargeMessage.text = balance.firstRechargeMessage
            // If the button's params are not ConstraintLayout params, the method returns here, and
            // the visibility and text set above stay in place.
            val lp = tvRechargeNow.layoutParams as? ConstraintLayout.LayoutParams ?: return
            lp.bottomMargin = 0
        } else {
            // This branch also runs for a first-recharge balance whose message is null or empty.
            tvFirstRechargeTag.visibility = View.GONE
            tvFirstRechargeMessage.visibility = View.GONE
            val lp = tvRechargeNow.layoutParams as? ConstraintLayout.LayoutParams ?: return
            // Puts back a 16dp margin, converted to pixels, so that a later non-first-recharge
            // balance undoes an earlier zero margin.
            lp.bottomMargin = UIUtils.dip2px(16, this)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.action_back -> closeIfNotFinishing()
            R.id.action_help -> RechargeCenterActivity.openHelp(this)
            R.id.tv_recharge_now -> openRechargeCenter()
            R.id.tv_recharge_record -> RechargeRecordActivity.start(this)
            R.id.tv_consume_record -> ConsumeRecordActivity.start(this)
            R.id.tv_coupon_record -> CouponRecordActivity.start(this)
            R.id.tv_auto_purchase_manage -> AutoPurchaseManageActivity.start(this)
        }
    }

    /**
     * Skips finish when the activity is already finishing, for example after a repeated back tap.
     */
    private fun closeIfNotFinishing() {
        if (!isFinishing) {
            finish()
        }
    }

    private fun openRechargeCenter() {
        RechargeCenterActivity.start(this)
    }

    override fun getCurrentPageInfo(): PageInfo {
        return PageInfo.create("my_coin")
    }

    override fun enterEventKey(): String {
        return "enter_coin"
    }

    companion object {
        const val TAG = "MyCoin"

        @JvmStatic
        @Checkpoint("login", async = true, force = true)
        fun start(context: Context) {
            val intent = Intent(context, MyCoinActivity::class.java)
            // A context that is not an Activity, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }
}
