/*
 * Opens a user profile screen. start packs a secUid, an aid and a live flag into the launch
 * intent. initViews reads them back and passes them as arguments to a UserProfileFragment, which
 * is shown in the fl_content container. The activity closes at once when no secUid arrives.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.AosDefaultActivity
import com.bytedance.awemeopen.apps.framework.utils.FragmentUtils

class AosUserProfileActivity : AosDefaultActivity() {

  private val logTag = "AosUserProfileActivity"

  companion object {
    private const val EXTRA_SEC_UID = "secUid"
    private const val EXTRA_AID = "aid"
    private const val EXTRA_IS_LIVE = "isLive"

    fun start(context: Context, secUid: String, aid: String = "", isLive: Boolean = false) {
      val intent = Intent(context, AosUserProfileActivity::class.java)
      // NEW_TASK lets start be called from a context that is not an activity, such as the
      // application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      val extras = Bundle().apply {
        putString(EXTRA_SEC_UID, secUid)
        putString(EXTRA_AID, aid)
        putBoolean(EXTRA_IS_LIVE, isLive)
      }
      intent.putExtras(extras)
      context.startActivity(intent)
    }
  }

  override fun getLayoutRes(): Int = R.layout.aos_activity_user_profile

  override fun initViews() {
    super.initViews()

    val secUid = intent.extras?.getString(EXTRA_SEC_UID)
    val aid = intent.extras?.getString(EXTRA_AID)
    val isLive = intent.extras?.getBoolean(EXTRA_IS_LIVE, false) ?: false
    // Without a secUid there is no profile to show, so the activity finishes before any fragment
    // is attached.
    if (secUid.isNullOrEmpty()) {
      finish()
      return
    }

    // config UserProfileFragment
    val userProfileFragment = FragmentUtils.findOrCreateFragment(
      supportFragmentManager, UserProfileFragment::class.java, "tag_AosUserProfileFragment"
    ).apply {
      // The arguments are replaced even when findOrCreateFragment returns an existing fragment.
      // The aid and the live flag are stored under argument_enter_ keys rather than the activity's
      // extra names, so the fragment must read those keys.
      arguments = Bundle().apply {
        putString(EXTRA_SEC_UID, secUid)
        putString("argument_enter_aid", aid)
        putBoolean("argument_enter_is_live", isLive)
      }
    }
    AosDialogs.getController().showFragment(
      supportFragmentManager,
      R.id.fl_content,
      userProfileFragment,
      "tag_AosUserProfileFragment"
    )
  }
}
