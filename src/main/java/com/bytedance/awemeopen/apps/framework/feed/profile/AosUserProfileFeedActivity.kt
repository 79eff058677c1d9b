/*
 * Activity that hosts the user profile feed fragment in its fl_content container and reports
 * isLightMode as false. initViews finds or creates the fragment and shows it through the dialog
 * controller. launch starts a play-report session before opening the activity. Views fetched by id
 * are kept in a lazily created map until clearViewCache empties it.
 */
package com.bytedance.awemeopen.apps.framework.feed.profile

import android.content.Context
import android.content.Intent
import android.view.View
import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.AosDefaultActivity
import com.bytedance.awemeopen.apps.framework.player.report.PlayReporter
import com.bytedance.awemeopen.apps.framework.utils.FragmentUtils

class AosUserProfileFeedActivity : AosDefaultActivity() {

    private val TAG = "AosUserProfileFeedActivity"

    override fun getLayoutRes() = R.layout.aos_activity_profile_feed

    override fun initViews() {
        super.initViews()
        // The same tag is used for the lookup and for showFragment, so both refer to one fragment
        // entry in supportFragmentManager.
        val fragment = FragmentUtils.findOrCreateFragment(
            supportFragmentManager, ProfileFeedFragment::class.java,
            "tag_AosUserProfileFeedFragment"
        )
        AosDialogs.getController().showFragment(
            supportFragmentManager,
            R.id.fl_content,
            fragment,
            "tag_AosUserProfileFeedFragment"
        )
    }

    private var viewCache13: HashMap<Int, View?>? = null
    override fun getCachedView(viewId: Int): View? {
        if (viewCache13 == null) {
            viewCache13 = HashMap()
        }
        // A cached null counts as a miss, so an id with no matching view is searched for again on
        // each call.
        var targetView = viewCache13!![viewId]
        if (targetView == null) {
            targetView = findViewById<View?>(viewId)
            viewCache13!![viewId] = targetView
        }
        return targetView
    }

    override fun isLightMode(): Boolean {
        return false;
    }

    override fun clearViewCache() {
        if (viewCache13 != null) {
            viewCache13!!.clear()
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AosUserProfileFeedActivity::class.java)
            // NEW_TASK lets callers pass a non-activity context, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            PlayReporter.startSession("user_profile_play")
            context.startActivity(intent)
        }
    }

}
