/*
 * Opens a screen that shows the feed of a single channel. start puts the channel and an optional
 * refer item id into the intent. onCreate binds the toolbar views, makes the back view finish the
 * activity, and then calls setupChannel. setupChannel reads both extras back, builds the feed
 * fragment through IFeedService, places it in the container, marks it visible and shows the
 * channel name as the title.
 */
package com.garnomex.biz.feed.channel.single

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.base.track.VisibilityAware
import com.garnomex.lib.cmc.CMC
import java.io.Serializable

/**
 * 单独的频道流页面
 */
class SingleChannelActivity : BaseActivity() {

    companion object {

        const val TAG = "SingleChannelActivity"

        const val EXTRA_CHANNEL = "channel_obj"

        const val EXTRA_REFER_ITEM_ID = "refer_item_id"

        @JvmStatic
        fun start(context: Context, channel: Channel, referItemId: String?) {
            val launchIntent = Intent(context, SingleChannelActivity::class.java)
            // The Serializable cast picks the Serializable overload of putExtra; setupChannel
            // reads it back with getSerializableExtra under the same key, so the two must change
            // together.
            launchIntent.putExtra(EXTRA_CHANNEL, channel as Serializable)
            launchIntent.putExtra(EXTRA_REFER_ITEM_ID, referItemId)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if (context !is Activity) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(launchIntent)
        }
    }

    private lateinit var toolbar: View
    private lateinit var vBack: View
    private lateinit var tvTitle: TextView

    private lateinit var feedFragment: Fragment
    private lateinit var channel: Channel

    /**
     * Stays null when the caller passes null; it is handed to createChannelTab unchanged.
     */
    private var referItemId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_single_channel_activity_layout)

        toolbar = findViewById(R.id.toolbar)
        vBack = findViewById(R.id.back)
        tvTitle = findViewById(R.id.title)
        vBack.setOnClickListener {
            finish()
        }
        // Must run after tvTitle is bound, because setupChannel writes the title at its end.
        setupChannel()
    }

    private fun setupChannel() {
        val channel = intent?.getSerializableExtra(EXTRA_CHANNEL) as? Channel
        // A missing extra, or one that is not a Channel, closes the screen before channel or
        // feedFragment is assigned, so nothing after this may read those lateinit fields in that
        // case.
        if (channel == null) {
            finish()
            return
        }
        referItemId = intent?.getStringExtra(EXTRA_REFER_ITEM_ID)

        this.channel = channel

        val iFeedService = CMC.getService(IFeedService::class.java)
        feedFragment = iFeedService.createChannelTab(
                this, this.channel, referItemId, false
        )
        //添加fragment
        // replace drops the feed fragment restored with the activity, which lacks its presenter.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, feedFragment)
                .commit()
        // commit() only schedules the transaction, so these visibility calls reach the fragment
        // before it is attached.
        feedFragment.userVisibleHint = true
        (feedFragment as? BaseFragment)?.setVisibility(VisibilityAware.VISIBLE)
        tvTitle.text = this.channel.name
    }

}
