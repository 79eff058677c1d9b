/*
 * Builds and reuses the value animators that resize and fade the feed description area. Each
 * obtain call looks up a per-kind LRU cache keyed on the target and its start and end values, and
 * creates and caches an animator on a miss. Before returning it, the call cancels any run in
 * progress and swaps in the caller's listener. Callers then start the results with
 * playAnimatorsTogether, and cancelAndEvictAll stops and drops every cached animator.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.util.LruCache
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * 描述区动画工具，按目标与起止值缓存 ValueAnimator
 */
object FeedDescAnimations {
    /**
     * Durations are in milliseconds, as passed to ValueAnimator.setDuration.
     */
    const val DURATION_LONG = 500L
    const val DURATION_MEDIUM = 300L
    const val DURATION_SHORT = 250L
    const val DURATION_MINI = 50L

    /**
     * Each cache keeps at most five animators; putting a sixth key evicts the least recently used
     * one.
     */
    private const val LEGACY_CACHE_SIZE = 5
    private const val SPARE_CACHE_SIZE = LEGACY_CACHE_SIZE

    private val animatorInterpolator: Interpolator by lazy(LazyThreadSafetyMode.NONE) {
        PathInterpolatorCompat.create(0.46f, 0f, 0.18f, 1f)
    }

    /**
     * Shared no-op animator returned when there is nothing to animate; it has no update listener,
     * and the caller's adapter is never attached to it.
     */
    private val emptyAnimator: ValueAnimator by lazy(LazyThreadSafetyMode.NONE) { ValueAnimator.ofInt(0) }

    private val heightAnimatorCache = LruCache<Int, ValueAnimator>(LEGACY_CACHE_SIZE)

    private val paddingAnimatorCache = LruCache<Int, ValueAnimator>(LEGACY_CACHE_SIZE)

    private val alphaAnimatorCache = LruCache<Int, ValueAnimator>(LEGACY_CACHE_SIZE)

    fun playAnimatorsTogether(animators: List<Animator>?) {
        if (animators.isNullOrEmpty()) return

        val animatorSet = AnimatorSet()
        // An AnimatorSet pushes its interpolator to each child, so this curve replaces whatever
        // interpolators the children had.
        animatorSet.interpolator = animatorInterpolator
        animatorSet.playTogether(animators)
        animatorSet.start()
    }

    @JvmStatic
    fun obtainHeightAnimator(
        target: ScrollMentionTextView?,
        startHeight: Int,
        endHeight: Int,
        duration: Long = DURATION_MEDIUM, adapter: AnimatorListenerAdapter? = null
    ): Animator {
        if (target == null || startHeight == endHeight) return emptyAnimator

        // 缓存键由目标与起止值组合而成
        val objectId = target.hashCode() + startHeight * 7 + endHeight * 9
        // Worked key: a target hashing to 1000 going from 0 to 120 gives 1000 + 0*7 + 120*9 =
        // 2080. On a cache hit the animator keeps the duration it was created with, so a different
        // duration argument has no effect.
        val predefinedAnimator = heightAnimatorCache[objectId] ?: ValueAnimator.ofInt(startHeight, endHeight).also { heightAnimator ->
            heightAnimator.setDuration(duration)
            heightAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // Only positive heights are written, so an animation ending at 0 leaves the view
                // at the height of its last positive frame.
                if (value > 0) {
                    target.setHeight(value)
                }
            }
            heightAnimatorCache.put(objectId, heightAnimator)
        }

        // Cancelling before removing listeners lets the previous caller's adapter receive its
        // cancel and end callbacks. removeAllListeners leaves the update listener in place, so the
        // reused animator still drives the target.
        if (predefinedAnimator.isRunning) predefinedAnimator.cancel()
        predefinedAnimator.removeAllListeners()
        adapter?.let(predefinedAnimator::addListener)
        return predefinedAnimator
    }

    @JvmStatic
    fun obtainAlphaAnimator(target: View?, startValue: Float, endValue: Float, duration: Long,
                            adapter: AnimatorListenerAdapter?): Animator {
        if (target == null || startValue == endValue) return emptyAnimator

        // Float values enter the key through their hashCode rather than their numeric value.
        val objectId = target.hashCode() + startValue.hashCode() * 7 + endValue.hashCode() * 9
        val predefinedAnimator = alphaAnimatorCache[objectId] ?: ValueAnimator.ofFloat(startValue, endValue).also { heightAnimator ->
            heightAnimator.setDuration(duration)
            heightAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Negative alpha is never written.
                if (value >= 0) {
                    target.alpha = value
                }
            }
            alphaAnimatorCache.put(objectId, heightAnimator)
        }

        if (predefinedAnimator.isRunning) predefinedAnimator.cancel()
        predefinedAnimator.removeAllListeners()
        adapter?.let(predefinedAnimator::addListener)
        return predefinedAnimator
    }

    @JvmStatic
    fun obtainPaddingAnimator(
        view: View?, startValue: Int, endValue: Int,
        duration: Long, adapter: AnimatorListenerAdapter?
    ): Animator {
        if (view == null || startValue == endValue) return emptyAnimator

        val objectId = view.hashCode() + startValue * 7 + endValue * 9
        val predefinedAnimator = paddingAnimatorCache[objectId] ?: ValueAnimator.ofInt(startValue, endValue).also { heightAnimator ->
            heightAnimator.setDuration(duration)
            heightAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // As with height, a bottom padding of 0 is never written. The other three paddings
                // are re-read from the view on each frame.
                if (value > 0) {
                    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, value)
                }
            }
            paddingAnimatorCache.put(objectId, heightAnimator)
        }

        if (predefinedAnimator.isRunning) predefinedAnimator.cancel()
        predefinedAnimator.removeAllListeners()
        adapter?.let(predefinedAnimator::addListener)
        return predefinedAnimator
    }

    @JvmStatic
    fun cancelAndEvictAll() {
        // snapshot() copies the entries, so cancelling does not iterate the live cache, and any
        // exception is swallowed so that the remaining caches are still cleared.
        fun LruCache<Int, ValueAnimator>.evictSafely() {
            try {
                snapshot().forEach { (_, animator) ->
                    animator.cancel()
                }

                if (size() > 0) {
                    evictAll()
                }
            } catch (e: Exception) {
            }
        }

        heightAnimatorCache.evictSafely()
        alphaAnimatorCache.evictSafely()
        paddingAnimatorCache.evictSafely()
    }
}
