/*
 * Base payment screen that places a subclass-supplied body view under a shared title bar. It
 * switches between loading, error, empty and content panels as its presenter reports back.
 * onCreate creates the presenter, then builds the UI, and only then asks the presenter to load, so
 * the state methods find their views already bound. The reload button reruns the same load path.
 */
package com.garnomex.biz.payment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.utils.StatusBarUtil

abstract class PaymentBaseActivity : BaseActivity(), PaymentContract.PaymentView {

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var bodyContent: View
    private lateinit var scrollDivider: View
    private lateinit var progressBar: ProgressBar
    private lateinit var failImage: ImageView
    private lateinit var failMessage: TextView
    private lateinit var reloadBtn: TextView

    private lateinit var presenter: PaymentContract.PaymentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersive()
        StatusBarUtil.setStatusBarDark(this, true)
        initArgs()
        initUi()
        initData()
    }

    override fun initArgs() {
        // Must run before initData, which calls loadData on this lateinit field.
        presenter = createPresenter()
    }

    override fun initUi() {
        setContentView(R.layout.payment_activity_base)

        val actionTitle = findViewById<TextView>(R.id.tv_action_title)
        actionTitle.text = getActionTitle()

        val backBtn = findViewById<View>(R.id.action_back)
        backBtn.setOnClickListener {
            close()
        }

        rootContainer = findViewById(R.id.root_container)
        scrollDivider = findViewById(R.id.scroll_divider)
        progressBar = findViewById(R.id.progress)
        failImage = findViewById(R.id.iv_fail)
        failMessage = findViewById(R.id.tv_fail)
        reloadBtn = findViewById(R.id.tv_reload)
        reloadBtn.setOnClickListener {
            initData()
        }

        val inflater = LayoutInflater.from(this)

        // The subclass builds its body here. It is inserted at child index 1 rather than appended
        // to the end of the container.
        bodyContent = createBodyView(inflater, rootContainer)
        // MATCH_CONSTRAINT on both axes lets the constraints below size the body: full width, from
        // beneath the title bar down to the container's bottom.
        val bodyParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        bodyParams.run {
            topToBottom = R.id.action_title
            leftToLeft = R.id.root_container
            rightToRight = R.id.root_container
            bottomToBottom = R.id.root_container
        }
        rootContainer.addView(bodyContent, 1, bodyParams)
    }

    override fun initData() {
        presenter.loadData()
    }

    /**
     * Differs from showError only in its message and in hiding the reload button.
     */
    override fun showEmpty() {
        bodyContent.visibility = View.GONE
        progressBar.visibility = View.GONE
        failImage.visibility = View.VISIBLE
        failMessage.text = getString(R.string.payment_no_record)
        failMessage.visibility = View.VISIBLE
        reloadBtn.visibility = View.GONE
    }

    override fun showError() {
        bodyContent.visibility = View.GONE
        progressBar.visibility = View.GONE
        failImage.visibility = View.VISIBLE
        failMessage.text = getString(R.string.payment_load_fail)
        failMessage.visibility = View.VISIBLE
        reloadBtn.visibility = View.VISIBLE
    }

    override fun showLoading() {
        bodyContent.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        failImage.visibility = View.GONE
        failMessage.visibility = View.GONE
        reloadBtn.visibility = View.GONE
    }

    override fun showContent() {
        bodyContent.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        failImage.visibility = View.GONE
        failMessage.visibility = View.GONE
        reloadBtn.visibility = View.GONE
    }

    /**
     * Subclasses may override this to narrow the return type. It reads the presenter created in
     * initArgs, so calling it before onCreate throws UninitializedPropertyAccessException.
     */
    open fun getPresenter(): PaymentContract.PaymentPresenter = presenter

    private fun close() {
        // Avoids calling finish again when the activity is already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    abstract fun getActionTitle(): String

    abstract fun createPresenter(): PaymentContract.PaymentPresenter

    abstract fun createBodyView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View

    /**
     * INVISIBLE rather than GONE keeps the divider's space in the layout, so toggling it does not
     * move views constrained to it.
     */
    fun setScrollDividerVisible(visible: Boolean) {
        scrollDivider.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

}
