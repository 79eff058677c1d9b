/*
 * Builds the right-bar avatar and binds it to AvatarModel and AvatarEvent. The avatar is a frame
 * holding a static avatar image, a live-avatar view and a small Lottie follow button. createView
 * builds the views through AvatarLayout, which fills the lateinit fields, so it must run before
 * onViewAttached uses them. onViewAttached turns clicks into AvatarEvent dispatches and publishes
 * the avatar's screen Y. It also observes the model to load avatar images, pick the follow icon,
 * swap static and live avatars, and replay the follow animation on refresh.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live.LiveAvatarView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.export.api.ext.makeInvisible
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.anim.lottie.AnimatorCallbackAdapter
import com.bytedance.awemeopen.infra.base.anim.lottie.AoAnimConfig
import com.bytedance.awemeopen.infra.base.anim.lottie.AoAnimationLottieView
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2
import com.bytedance.awemeopen.infra.util.ActivityUtil
import com.bytedance.awemeopen.infra.util.IoUtils
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder
import kotlin.math.roundToInt

// Converts a dp value to pixels using the system display metrics
private inline fun Int.dp(): Int =
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).roundToInt()

class AvatarElement2(context: Context, event: AvatarEvent, model: AvatarModel): BaseElementView<AvatarEvent, AvatarModel>(context, event, model) {

	// Set only inside AvatarLayout.createLayout; reading any of these three views before
	// createView throws UninitializedPropertyAccessException.
	private lateinit var avatarImageView: AoImageView
	private lateinit var liveHead: LiveAvatarView
	private lateinit var feedItemUserFollow: AoAnimationLottieView
	private val followAnimFileName = "aos_anim_follow_people_style_new.json"

	override fun createView(parentView: ViewGroup): View {
		return AvatarLayout(context).getView3()
	}

	override fun onViewAttached() {

		avatarImageView.setOnClickListener(object : SafeClickListener() {
			override fun onSafeClick(view: View?) {
				event.dispatchProfileClick()
			}

		})

		liveHead.setOnClickListener(object :SafeClickListener(){
			override fun onSafeClick(view: View?) {
				event.dispatchProfileClick()
			}

		})

		feedItemUserFollow.setOnClickListener(object : SafeClickListener() {
			override fun onSafeClick(view: View?) {
				event.dispatchFollowClick()
			}
		})

		// Lookup read later through AvatarEvent: returns the avatar's current top on screen, or
		// half the screen height when that Y is zero or negative, as before layout; a 2000 px tall
		// screen gives 1000.
		event.avatarTopY = {
			val loc = IntArray(2)
			avatarImageView.getLocationOnScreen(loc)
			if (loc[1] > 0) loc[1] else (ScreenUtils.getScreenHeight(context) * 0.5).toInt()
		}

		// Each user-id emission reloads the static avatar with a placeholder and center crop, and
		// also hands the value to the live avatar, so both stay in step whichever one is shown.
		model.observeUserIds(Observer {
			val request = ImageRequestBuilder2(it)
			request.setPlaceholderResId(R.drawable.aos_ic_img_signin_defaultavatar)
			request.setAutoRotate(true)
			request.centerCrop()
			request.setRetryCount(2.dp())
			request.setPriority(context.resources.getColor(R.color.aos_white))
			avatarImageView.loadImage(request)
			liveHead.avatarUrls = it
		})

		model.observeFollowStatus(Observer {
			// Only UNFOLLOWED shows the follow button; every other status hides it, and FOLLOWED
			// and unlisted statuses also switch its drawable to the completed icon.
			when (it) {
				//未关注，显示
				AvatarModel.FollowStatus.UNFOLLOWED -> {
					feedItemUserFollow.makeVisible()
					feedItemUserFollow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aos_common_feed_ic_avatar_follow))
				}

				AvatarModel.FollowStatus.FOLLOWED -> {
					feedItemUserFollow.makeInvisible()
					feedItemUserFollow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aos_common_feed_follow_complete))
				}

				AvatarModel.FollowStatus.MYSELF,
				AvatarModel.FollowStatus.UNSHOWFOLLOW,
				-> {
					feedItemUserFollow.makeInvisible()
				}

				else -> {
					feedItemUserFollow.makeInvisible()
					feedItemUserFollow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aos_common_feed_follow_complete))
				}
			}
		})

		// Every refresh re-reads and restarts the follow animation, whose end is reported through
		// AvatarEvent.dispatchAnimationEnd.
		model.observeRefresh {
			loadFollowAnimation()
		}

		model.observeAvatarData(Observer {
			// When visible is true the live avatar is shown; the other view is set to GONE rather
			// than INVISIBLE, so exactly one of the two takes up layout space.
			if (it.visible) {
				avatarImageView.visibility = View.GONE
				liveHead.visibility = View.VISIBLE
			} else {
				avatarImageView.visibility = View.VISIBLE
				liveHead.visibility = View.GONE
			}
		})
	}

	// Reads the Lottie JSON from assets on every call and loads it asynchronously because isSync
	// is false; load errors are only logged.
	private fun loadFollowAnimation() {
		val inputStream = context.assets.open(followAnimFileName)
		val followJsonStr = IoUtils.readToString(inputStream)
		val followConfig = AoAnimConfig(AoAnimConfig.ResMode.JSON_STRING, followJsonStr, isSync = false, lifecycleListener = object : AnimatorCallbackAdapter() {
			override fun onAnimationEnd(animation: Animator) {
				event.dispatchAnimationEnd()
			}
		},onError = {
			Log.d("LottiesTestActivity", "onError" + with(ActivityUtil) { it.stackTraceToString() })
		})
		feedItemUserFollow.setAnimationConfigAndStartLoad(followConfig)
		feedItemUserFollow.start()
	}

	// Inner class so that building the view tree can assign the element's lateinit views as a side
	// effect.
	inner class AvatarLayout(context: Context): AbstractLayoutBuilder(context) {

		protected fun createLayout(): FrameLayout {
			// The frame is 63dp tall with a 10dp bottom margin; the 24dp follow button at the
			// bottom starts 39dp down, inside the height of the 50dp avatars, so it overlaps them.
			val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 63.dp())
			lp.setMargins(0, 0, 0, 10.dp())
			return newFrameLayout(null, lp) {
				avatarImageView = add(
						parent = this,
						child = AoImageView(context),
						lp = wrapLparams(this) {
							dpHeight(50f)
							dpWidth(50f)
						}
				)

				liveHead = add(parent = this, child = LiveAvatarView(context), lp = wrapLparams(this) {
					dpHeight(50f)
					dpWidth(50f)
					// Places the live avatar 4dp lower than the static image.
					topMargin = 4.dp()
				})

				feedItemUserFollow = add(parent = this, child = AoAnimationLottieView(context), lp = wrapLparams(this) {
					dpHeight(24f)
					dpWidth(24f)
					gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
				})

				// Lets children draw beyond the frame's bounds rather than being clipped.
				clipChildren = false
			}
		}

		override fun createView(): View {
			return createLayout()
		}
	}
}
