/*
 * Moves a vertical feed pager to the next item on request, gated by the flag canAutoPlay and by
 * the shared playback config. Login success and suspendAutoPlay clear the flag. onInteraction
 * clears it only when the config does not loop. Page selection, login failure and resume set it
 * again only when the config loops. playNext reads the view model's current index, shifts the
 * tracked ids, records the new id as played and then scrolls the pager. release clears the tracked
 * ids but leaves the flag as it is.
 */
package com.bytedance.awemeopen.apps.framework.player

import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager.VerticalViewPager
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagedListViewModel
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.export.api.playback.PlaybackConfig
import com.bytedance.awemeopen.infra.base.c.AppLogger

class AutoPlayHelper(
    private val viewPager: VerticalViewPager,
    private val feedViewModel: PagedListViewModel<AwemeState>,
    private val autoPlayConfig: PlaybackConfig
) {
    private var pendingCallback: Runnable? = null
    /**
     * Holds the ids playNext has moved to. Because it is a set, a repeated id counts once in
     * getPlayedCount.
     */
    private var playedAids = mutableSetOf<String>()
    private var canAutoPlay: Boolean = true
    /**
     * Holds the last two ids playNext moved to, and isCurrentAid matches either one.
     */
    private var currentAid = ""
    private var previousAid = ""

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Any page change while auto-play is held clears both tracked ids and tries to lift
            // the hold. The change made by playNext's own scroll skips this branch, because
            // canAutoPlay is true at that point.
            override fun onPageSelected(position: Int) {
                if (!canAutoPlay) {
                    currentAid = ""
                    previousAid = ""
                    restoreAutoPlay()
                }
                viewPager.removeCallbacks(pendingCallback)
            }

        })
        val loginService =
            ServiceRegistry.getService(LoginService::class.java)
        // Login success holds auto-play, and login failure tries to lift the hold.
        loginService.addStateListener(object : LoginService.LoginCallback {
            override fun onLoginSuccess() {
                suspendAutoPlay()
            }

            override fun onLoginFailure() {
                restoreAutoPlay()
            }

        })
    }

    fun playNext() {
        if (!canPlayNext()) {
            return
        }
        // For example, with currentIndex 3 the item at index 4 is looked up. A missing list or an
        // index past its end logs and returns without touching any state.
        val nextIndex = feedViewModel.currentIndex + 1
        val feedItem = feedViewModel.dataList.value?.data?.getOrNull(nextIndex) ?: kotlin.run {
            AppLogger.logDebug(TAG, "feedItem is null")
            return
        }
        if (AwemeFilter.isType101(feedItem.aweme)) {
            autoPlayConfig.isMuted()
        }
        // Previous must take the old value before current is overwritten, so that isCurrentAid
        // still matches the item being left.
        previousAid = currentAid
        currentAid = feedItem.aweme.awemeId
        playedAids.add(currentAid)
        // The second argument makes this a smooth scroll.
        viewPager.setCurrentItem(nextIndex, true)
    }

    fun isAutoPlayEnabled(): Boolean {
        return autoPlayConfig.isPrefetchEnabled()
    }

    /** The mix feed's names: while its episode sheet is open auto-play holds. */
    fun pause() = suspendAutoPlay()

    fun resume() = restoreAutoPlay()

    /**
     * Nothing else in this class sets the flag to true. With a non-looping config the flag is left
     * unchanged.
     */
    fun restoreAutoPlay() {
        if (autoPlayConfig.isLooping()) {
            canAutoPlay = true
        }
    }

    /**
     * This is the inverse of restoreAutoPlay: an interaction holds auto-play only when the config
     * does not loop.
     */
    fun updateAutoPlayState() {
        if (!autoPlayConfig.isLooping()) {
            canAutoPlay = false
        }
    }

    /** The like button's name for it: a tap on the item counts like the other taps above. */
    fun onInteraction() = updateAutoPlayState()

    fun suspendAutoPlay() {
        canAutoPlay = false
    }

    /**
     * Writes to the shared config, which canPlayNext checks second.
     */
    fun disableAutoPlayConfig() {
        autoPlayConfig.setAutoPlay(false)
    }

    fun enableAutoPlayConfig() {
        autoPlayConfig.setAutoPlay(true)
    }

    fun isAutoPlayConfigOn(): Boolean {
        return autoPlayConfig.isAutoPlay()
    }

    fun getPlayedCount() = playedAids.size

    fun isCurrentAid(aid: String): Boolean {
        return aid == previousAid || aid == currentAid
    }

    /**
     * For example, with a buffer size of 5, index 4 may still advance to 5, but index 5 stops.
     */
    private fun canPlayNext(): Boolean {
        if (!canAutoPlay) {
            return false
        }
        if (!autoPlayConfig.isAutoPlay()) {
            return false
        }
        // Only advance while the selected index is below the configured limit
        val isNextDataAvailable = autoPlayConfig.getBufferSize() > feedViewModel.currentIndex
        return isNextDataAvailable
    }

    /**
     * Leaves canAutoPlay untouched, so a hold survives release.
     */
    private fun resetState() {
        currentAid = ""
        previousAid = ""
        playedAids.clear()
        pendingCallback = null
    }

    /**
     * Resets the tracked aids and drops the pending callback.
     */
    fun release() {
        resetState()
    }

    companion object {
        private const val TAG = "AutoPlayHelper"
    }
}
