/*
 * Opens a feed for one mix, starting at a given episode and playback position. start() checks its
 * inputs, keeps the starting Aweme in a companion field that outlives the Intent, opens a play
 * session and launches the activity with the rest as extras. When views are set up, the activity
 * fills the header from the extras, hands the kept model to MixFeedLoader, and shows
 * MixAwemeFeedFragment with the mix id, scene, episode and position as arguments. Finishing
 * releases the fragment's player, and destroying the activity clears the kept model.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.AosDefaultActivity
import com.bytedance.awemeopen.apps.framework.feed.ui.seekbar.SeekBarContainer
import com.bytedance.awemeopen.apps.framework.player.report.PlayReporter
import com.bytedance.awemeopen.apps.framework.utils.FragmentUtils
import com.bytedance.awemeopen.bizmodels.feed.Aweme

class MixAwemeFeedActivity : AosDefaultActivity(), SeekBarContainer {

    companion object {
        const val EXTRA_MIX_ID = "mixId"
        const val EXTRA_MIX_NAME = "mixName"
        const val EXTRA_UPDATE_EPISODE = "updateEpisode"
        const val EXTRA_CURRENT_EPISODE = "currentEpisode"
        const val EXTRA_CURRENT_POSITION = "currentPosition"
        const val EXTRA_SCENE_ID_ENTER_FROM = "scene_id_enter_from"

        // Feed model handed over by start(); passed on to MixFeedLoader when the views are set up.
        private var pendingFeedModel: Aweme? = null

        fun start(
                context: Context,
                startModel: Aweme?,
                mixId: String?,
                mixName: String?,
                currentEpisode: Int?,
                updateEpisode: Int?,
                currentPosition: Long,
                sceneIdEnterFrom: String
        ) {
            // Without a model, mix id or current episode nothing happens: no play session is
            // started and no activity is launched.
            if (startModel == null || mixId == null || currentEpisode == null) {
                return
            }
            // The model goes in a companion field rather than the Intent, so the new activity
            // reads the same object in initViews().
            pendingFeedModel = startModel
            val intent = Intent(context, MixAwemeFeedActivity::class.java)
            intent.putExtra(EXTRA_MIX_NAME, mixName)
            intent.putExtra(EXTRA_UPDATE_EPISODE, updateEpisode)
            intent.putExtra(EXTRA_MIX_ID, mixId)
            intent.putExtra(EXTRA_CURRENT_EPISODE, currentEpisode)
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition)
            // NEW_TASK lets start() launch from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_SCENE_ID_ENTER_FROM, sceneIdEnterFrom)
            // The session opens before launch, so it is already open when the activity and
            // fragment start.
            PlayReporter.startSession("enter_play")
            context.startActivity(intent)
        }
    }

    private var mixId: String? = null
    private var mixName: String? = null
    private var updateEpisode: Int? = null
    private var sceneIdEnterFrom: String? = null
    private var feedFragment: MixAwemeFeedFragment? = null

    override fun getContainer(): ViewGroup {
        return initViewModel()
    }

    override fun getLayoutRes(): Int {
        return R.layout.aos_activity_mix_feed
    }

    override fun initViews() {
        super.initViews()

        mixId = intent.getStringExtra(EXTRA_MIX_ID)
        mixName = intent.getStringExtra(EXTRA_MIX_NAME)
        // The update count defaults to 0 when the extra is missing, and it fills the header string
        // below.
        updateEpisode = intent.getIntExtra(EXTRA_UPDATE_EPISODE, 0)
        sceneIdEnterFrom = intent.getStringExtra(EXTRA_SCENE_ID_ENTER_FROM)

        findViewById<TextView>(R.id.mix_name).text = mixName
        findViewById<TextView>(R.id.mix_updated_episode).text =
            resources.getString(R.string.aos_mix_update_episode, updateEpisode)

        // The loader must get the model before the fragment is shown, since the fragment is
        // created or found right after.
        MixFeedLoader.pendingFeed = pendingFeedModel

        feedFragment = FragmentUtils.findOrCreateFragment(
            supportFragmentManager,
            MixAwemeFeedFragment::class.java,
            "tag_MixAwemeFeedFragment"
        ) as MixAwemeFeedFragment

        feedFragment!!.arguments = Bundle().apply {
            putString(EXTRA_MIX_ID, mixId)
            putString(EXTRA_SCENE_ID_ENTER_FROM, sceneIdEnterFrom)
            // An episode or position missing from the intent reaches the fragment as -1, not as an
            // absent key.
            putInt(EXTRA_CURRENT_EPISODE, intent.getIntExtra(EXTRA_CURRENT_EPISODE, -1))
            putLong(EXTRA_CURRENT_POSITION, intent.getLongExtra(EXTRA_CURRENT_POSITION, -1L))
        }

        AosDialogs.getController().showFragment(
            supportFragmentManager,
            R.id.fl_content,
            feedFragment!!,
            "tag_MixAwemeFeedFragment"
        )

        // Tapping the header bar asks the fragment to register its playback listener; this is a
        // no-op if no fragment is set.
        findViewById<LinearLayout>(R.id.mix_bar).setOnClickListener {
            feedFragment?.registerPlaybackListener()
        }
    }

    override fun finish() {
        super.finish()
        // The player is released after super.finish(), so playback stops even though the activity
        // is only now leaving.
        feedFragment?.releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the companion field stops the static reference from holding the model after the
        // activity is gone.
        pendingFeedModel = null
    }

    /**
     * Serves as getContainer() and returns the layout's root view.
     */
    fun initViewModel() = findViewById<RelativeLayout>(R.id.root_layout)

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Gives the seek bar the bottom bar's height as its maximum, in whole pixels.
     */
    override fun getMax(): Int {
        return resources.getDimensionPixelOffset(R.dimen.aos_mix_activity_bottom_bar_height)
    }
}
