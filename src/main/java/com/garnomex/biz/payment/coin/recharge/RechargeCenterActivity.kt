/*
 * Runs the coin recharge screen: a presenter loads the user's recharge status and calls back
 * through the view contract to set the loading state, the coin and coupon balances and the list of
 * purchase options. onCreate must create the presenter in initArgs and build every view and the
 * list controller in initUi before initData asks the presenter to load, because those callbacks
 * write to the lateinit fields. Tapping an option goes through the adapter's action consumer to
 * selectCard, which keeps selectedCard and the pay-now label in step. The pay-now click hands that
 * card's amount to the presenter.
 */
package com.garnomex.biz.payment.coin.recharge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.biz.payment.R
import com.garnomex.biz.payment.coin.recharge.holder.RechargeData
import com.garnomex.biz.payment.coin.recharge.holder.RechargeNotice2
import com.garnomex.biz.payment.coin.recharge.holder.RechargeNoticeDelegate
import com.garnomex.biz.payment.coin.recharge.holder.RechargeOption
import com.garnomex.biz.payment.coin.recharge.holder.RechargeOptionDelegate
import com.garnomex.biz.payment.coin.recharge.holder.RechargeTitleDelegate
import com.garnomex.biz.payment.monitor.PaymentTracker
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.payment.RechargeStatus
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import java.text.DecimalFormat

class RechargeCenterActivity : BaseActivity(), View.OnClickListener, RechargeContract.RechargeView {

    private lateinit var presenter: RechargeContract.RechargePresenterContract

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var failView: View
    private lateinit var tvCoinBalance: TextView
    private lateinit var tvCouponBalance: TextView

    private lateinit var tvPayNow: TextView

    private lateinit var listAdapter: ListAdapter
    private lateinit var listController: ListController

    /**
     * The one option shown as selected. It stays null until showFirstRechargeState or a tap
     * selects one, and pay now does nothing while it is null.
     */
    private var selectedCard: RechargeOption? = null

    /**
     * Shared with the list through ListContext and paused and resumed with the activity, so
     * impressions only count while the page is in the foreground.
     */
    private val impressionManager = SimpleImpressionManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersive()
        StatusBarUtil.setStatusBarDark(this, true)
        initArgs()
        initUi()
        initData()

        PaymentTracker.track(this, Event.create("enter_recharge"))
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        impressionManager.resumeImpressions()
    }

    override fun onPause() {
        super.onPause()
        impressionManager.pauseImpressions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with listAdapter.onCreate in setupRecycler.
        listAdapter.onDestroy()
    }

    override fun initArgs() {
        presenter = RechargePresenter(this, this)
    }

    override fun initData() {
        presenter.loadRechargeStatus()
    }

    override fun initUi() {
        setContentView(R.layout.payment_activity_recharge_center)
        findViewById<View>(R.id.action_back).setOnClickListener(this)
        findViewById<View>(R.id.action_help).setOnClickListener(this)
        tvCoinBalance = findViewById(R.id.tv_coin_balance)
        tvCouponBalance = findViewById(R.id.tv_coupon_balance)
        tvPayNow = findViewById(R.id.tv_pay_now)

        // Balances show zero until the presenter calls showBalances.
        tvCoinBalance.text = String.format("%s%s", 0, App.context().getString(R.string.payment_coin))
        tvCouponBalance.text = String.format("%s%s", 0, App.context().getString(R.string.payment_coupon))
        tvPayNow.text = getString(R.string.payment_pay_now, "0")

        tvPayNow.setOnClickListener(this)

        recyclerView = findViewById(R.id.recycler_content)
        progressBar = findViewById(R.id.progress)
        failView = findViewById(R.id.fail_retry)

        failView.setOnClickListener(this)

        setupRecycler()
    }

    private fun setupRecycler() {
        val delegates = listOf(
            RechargeTitleDelegate(),
            RechargeOptionDelegate(),
            RechargeNoticeDelegate()
        )

        val listContext = ListContext(this, this, impressionManager)
        listAdapter = ListAdapter(listContext, delegates)

        listController = listAdapter.controller

        // Handles only clicks on option items and returns true for them. Every other action
        // returns false, so it is not consumed here.
        listAdapter.actionConsumer = ListAdapter.ActionConsumer { holder, action ->
            when {
                action.type == ListAction.ITEM_CLICK && holder.data is RechargeOption -> {
                    val option = holder.data as RechargeOption
                    selectCard(option)
                    true
                }

                else -> {
                    false
                }
            }
        }

        listAdapter.onCreate()
        recyclerView.adapter = listAdapter

        // A three-span grid. The span lookup from the adapter decides how wide each item is.
        val layoutManager = SafeGridLayoutManager(this, 3)
        layoutManager.spanSizeLookup = listAdapter.createSpanSizeLookup(3, 3)
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Clears the old highlight, marks the new card and updates the pay-now label. Prices are in
     * hundredths, so a price of 1999 shows as "19.99" and 1000 shows as "10".
     */
    private fun selectCard(n: RechargeOption) {
        selectedCard?.also {
            // After replaceList the old card may no longer be in the list, so it is only updated
            // when its index is found.
            if (listController.getItemIndex(it) >= 0) {
                it.selected = false
                listController.updateItem(it, System.currentTimeMillis())
            }
        }

        n.selected = true
        listController.updateItem(n, System.currentTimeMillis())
        tvPayNow.text = getString(R.string.payment_pay_now, DecimalFormat("#.##").format(n.rechargeAmount.price / 100F))
        selectedCard = n
    }

    /**
     * A code of 0 means loading and shows the spinner. A positive code means loaded and shows pay
     * now. A negative code shows the retry view.
     */
    override fun showLoadingState(i: Int) {
        when {
            i == 0 -> {
                progressBar.visibility = View.VISIBLE
                failView.visibility = View.GONE
                tvPayNow.visibility = View.GONE
            }

            i > 0 -> {
                progressBar.visibility = View.GONE
                failView.visibility = View.GONE
                tvPayNow.visibility = View.VISIBLE
            }

            else -> {
                progressBar.visibility = View.GONE
                failView.visibility = View.VISIBLE
                tvPayNow.visibility = View.GONE
            }
        }
    }

    override fun showBalances(i: Int, i1: Int) {
        tvCoinBalance.text = String.format("%s%s", i, App.context().getString(R.string.payment_coin))
        tvCouponBalance.text = String.format("%s%s", i1, App.context().getString(R.string.payment_coupon))
    }

    /**
     * Builds the list as one header, the option cards and an optional notice block, then selects a
     * card. If several amounts are marked as default, the last one wins because the map overwrites
     * defaultCard.
     */
    override fun showFirstRechargeState(data: RechargeStatus, z: Boolean) {
        var defaultCard: RechargeOption? = null
        val showHeart = z
        val cards = data.amounts?.map {
            val card = RechargeOption(it, showHeart)
            if (card.rechargeAmount.defaultOption) {
                defaultCard = card
            }
            card
        }

        val header = listOf(RechargeData(z))

        // Adds the notice row only when a notice exists and its list is not empty. Otherwise
        // notices stays null.
        val notices = data.notice?.takeIf { !it.notices.isNullOrEmpty() }?.let {
            listOf(RechargeNotice2(it.notices!!))
        }

        listController.replaceList(header, cards, notices)

        // Without a marked default, the first card is selected. When amounts is null or empty, no
        // card is selected here.
        if (defaultCard != null) {
            selectCard(defaultCard!!)
        } else if (cards != null && cards.isNotEmpty()) {
            selectCard(cards[0])
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.action_back -> finishPage()
            R.id.action_help -> openHelp(this)
            R.id.tv_pay_now -> {
                selectedCard?.also {
                    presenter.startRecharge(it.rechargeAmount)
                }
            }

            // Retrying calls initData again, so the presenter reloads the whole status.
            R.id.fail_retry -> {
                initData()
            }
        }
    }

    private fun finishPage() {
        // Skips a second finish when the activity is already closing.
        if (isFinishing) {
            return
        }
        finish()
    }

    override fun getCurrentPageInfo(): PageInfo {
        return PageInfo.create("recharge")
    }

    companion object {
        const val TAG = "RechargeCenter"

        @Checkpoint(value = "login", async = true, force = true)
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, RechargeCenterActivity::class.java)
            // a non-activity context needs a new task to start an activity
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun openHelp(context: Context) {
            // Opens the help page in a web view only when the settings provide a help URL. When
            // the URL is null, tapping help does nothing.
            BcySettings
                .get(SettingsInterface::class.java)
                .paymentQAUrl
                ?.also {
                    CMC.getService(IWebService::class.java).startWebView(context, it)
                }
        }
    }
}
