/*
 * Shows the current user's unread counts per notice kind and opens the matching page when a row is
 * tapped. onCreate builds the UI, binds actions and loads data, in that order. initAction needs
 * the progress view found in initUi, and initData's callback writes into the count views. The
 * loading view starts in its busy state and ends as DONE after a result or FAIL after an error or
 * null data; its retry sets it busy and requests again. Counts load only in onCreate and on retry,
 * so returning from a message page does not refresh them. start adds the new-task flag when called
 * from a non-Activity context.
 */
package com.garnomex.biz.user.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.MessageRequests
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.model.NotificationData
import com.garnomex.commonbiz.service.user.service.IMessageService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.webview.WebViewConstants
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.Track
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

/**
 * The "my message" screen that the user module's message service opens: one row per kind of
 * notice with its unread count from the notice-count API; a notice row opens its message page,
 * the private message row the private message list.
 */
class MessageActivity : BaseActivity(), View.OnClickListener {
    private lateinit var progress: BcyProgress
    private lateinit var notifyCount: TextView
    private lateinit var remindCount: TextView
    private lateinit var itemSetUpdateCount: TextView
    private lateinit var privateMessageCount: TextView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_message)
        // Must precede initAction and initData, which use the lateinit views assigned here.
        initUi()
        initAction()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every onStart, so coming back from a message page or the private list logs it
        // again.
        EventLogger.log(Event.create(Track.Action.ENTER_MESSAGE))
    }

    override fun initUi() {
        val actionBar = ActionBar(this, findViewById(R.id.base_action_bar))
        actionBar.setTitle(getString(R.string.my_message))
        actionBar.setListener(object : ActionBar.ActionBarListener {
            override fun onBackClick() {
                finish()
            }

            override fun onItemClick(id: Int) {
            }
        })
        progress = findViewById(R.id.common_progress)
        // Busy before the first request starts, so the screen never shows empty counts as final.
        progress.state = ProgressState.ING
        notifyCount = findViewById(R.id.tv_commentnum_count)
        remindCount = findViewById(R.id.tv_remindnum_count)
        itemSetUpdateCount = findViewById(R.id.tv_serializenum_count)
        privateMessageCount = findViewById(R.id.tv_private_message_count)
    }

    override fun initAction() {
        findViewById<View>(R.id.rl_comment).setOnClickListener(this)
        findViewById<View>(R.id.rl_remind).setOnClickListener(this)
        findViewById<View>(R.id.rl_serialize).setOnClickListener(this)
        findViewById<View>(R.id.rl_private_message).setOnClickListener(this)
        // Counts from an earlier success stay on screen until the new result replaces them.
        progress.setRetryListener(View.OnClickListener {
            progress.state = ProgressState.ING
            initData()
        })
    }

    override fun initData() {
        MessageRequests.fetchNoticeCount(object : BCYDataCallback<NotificationData>() {
            override fun onDataResult(data: NotificationData?) {
                // A null body is handled like an error: the counts are left untouched and retry is
                // offered.
                if (data == null) {
                    progress.state = ProgressState.FAIL
                    return
                }
                showCount(notifyCount, data.notify)
                showCount(remindCount, data.remind)
                showCount(itemSetUpdateCount, data.itemSetUpdate)
                showCount(privateMessageCount, data.message)
                progress.state = ProgressState.DONE
            }

            override fun onDataError(error: BCYNetError?) {
                super.onDataError(error)
                progress.state = ProgressState.FAIL
            }
        })
    }

    // A kind with no unread notice shows no badge
    private fun showCount(view: TextView, count: Int) {
        // INVISIBLE, not GONE, keeps the row's space; for example, 0 hides the badge with text
        // "0", and 3 shows "3".
        view.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        view.text = count.toString()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Comment row opens the notify page, remind row the remind page, and serialize row the
            // item-set update page.
            R.id.rl_comment -> openMessagePage(WebViewConstants.MessageUrls.notifyUrl)
            R.id.rl_remind -> openMessagePage(WebViewConstants.MessageUrls.remindUrl)
            R.id.rl_serialize -> openMessagePage(WebViewConstants.MessageUrls.itemSetUpdateUrl)
            R.id.rl_private_message -> CMC.getService(IMessageService::class.java).goPrivateMessageList(this)
        }
    }

    private fun openMessagePage(url: String) {
        CMC.getService(IWebService::class.java).startWebView(this, url)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MessageActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
