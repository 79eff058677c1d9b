/*
 * Shows a gallery overlay over a photo feed item's progress bar and turns gallery selections into
 * the item's page position. onBind builds a hidden GalleryLayout and registers this presenter as
 * listener of both the gallery and the progress bar. onEnterGallery shows the gallery and passes
 * touch points to selectAt, whose result arrives in onGallerySelect. onUpOrCancel ends the gesture
 * through cancelGallery, which hides the gallery and may restore the starting page.
 * positionBeforeSelect and selectResult hold one gesture's state and are cleared at its end.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.photo

import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.GalleryLayout
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.progress.StoryListProgressBar
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewmodel.PhotoViewModel
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.apps.framework.utils.DelayedHandler
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.export.api.ext.isGone
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible

class PhotoFeedProgressPresenter constructor(
    feedGroupParameters: FeedGroupParameters,
    photoVM: PhotoViewModel
) : FeedBasePresenter<AwemeState>(feedGroupParameters.itemView), GalleryLayout.OnGalleryLayoutListener,
    StoryListProgressBar.OnProgressBarGestureListener, DelayedHandler.DelayedHandlerCallback {
    companion object {
        private const val TAG11 = "PhotoFeedProgressPresenter"
    }

    // region params
    private val groupParams = feedGroupParameters
    private val photoViewModel = photoVM
    private var startTimeMillis: Long = 0
    // end region

    private val progressBar = findView<StoryListProgressBar>(R.id.progress_bar)
    private val edgeView = findView<View>(R.id.progress_bar_edge_view)
    private var galleryView: GalleryLayout? = null
    private var selectResult: GalleryLayout.SelectResult? = null
    /**
     * -1 means no position is saved yet for the current gesture; onGallerySelect saves it once,
     * and cancelGallery sets it back to -1.
     */
    private var positionBeforeSelect = -1
    private val handler = DelayedHandler(this)
    /**
     * Hides the gallery once more than 1500 ms have passed since the last scroll, otherwise checks
     * again later: with 600 ms elapsed it reposts itself after 2000 - 600 = 1400 ms.
     */
    private val autoHideRunnable = object : Runnable {
        override fun run() {
            val duration = getElapsedTime()
            if (duration > 1500) {
                cancelGallery(true)
            } else {
                handler.postDelayed(this, 2000 - duration)
            }
        }
    }

    private var feedData: Aweme? = null

    override fun onBind(data: AwemeState) {
        feedData = data.aweme
        progressBar.setMaskView(edgeView)
        progressBar.setProgressBarGestureListener(this)
        val context = rootView.context
        galleryView = GalleryLayout(context).apply {
            makeGone()
            hidePreview()
            setGalleryLayoutListener(this@PhotoFeedProgressPresenter)
        }
    }

    override fun onUnbind() {
        progressBar.setProgressBarGestureListener(null)
        galleryView?.setGalleryLayoutListener(null)
    }

    override fun onSelected() {
    }

    override fun onUnselected() {
        hideGalleryView()
    }

    override fun handleMessage(msg: Message?) {
    }

    private fun getElapsedTime(): Long {
        return System.currentTimeMillis() - startTimeMillis
    }

    override fun onProgressTouch(ev: MotionEvent) {

    }

    override fun onProgressEnd() {
    }

    override fun onEnterGallery(ev: MotionEvent?) {
        // Removes any pending auto hide so the gallery is not closed while the gesture goes on.
        handler.removeCallbacks(autoHideRunnable)
        attachGalleryView()
        galleryView?.run {
            // Setup runs only while the gallery is hidden, so repeated calls during one gesture
            // only pass on new touch points.
            if (isGone()) {
                val autoQualityPresenter =
                    groupParams.viewModel.playerManager.playerHandle
                autoQualityPresenter?.suspendAutoPlay()
                photoViewModel.setBoolState(true)
                makeVisible()
                feedData?.images?.let {
                    setData(it)
                    showPreview()
                }
                // The gallery starts at the page the progress bar shows, and parents are kept from
                // taking over the touch stream.
                setPosition(progressBar.getCurrentPosition())
                progressBar.requestDisallowInterceptTouchEvent(true)
                photoViewModel.isActive = true
            }
        }
        ev?.run {
            galleryView?.selectAt(rawX, rawY, ::onGallerySelect)
        }

    }

    private fun onGallerySelect(h: GalleryLayout.SelectResult) {
        // Only the first selection of a gesture saves the position, so a restore in cancelGallery
        // goes back to where the gesture started.
        if (positionBeforeSelect < 0) {
            positionBeforeSelect = progressBar.getCurrentPosition()
        }
        progressBar.makeGone()
        selectResult = h
        Log.d(
            "SlidesProgressPresenter",
            "zfh-tag #onMove mPositionBeforeSelect=$positionBeforeSelect mSelectResult=$selectResult"
        )
        // Pushes the selected page to the view model; a null position gives 0.
        photoViewModel.setIntState(selectResult?.position ?: 0)
        Log.d("link_slide", "onEnterGallery mSelectByGallery = true")
    }

    override fun onUpOrCancel(isUpOrCancel: Boolean) {
        cancelGallery(isUpOrCancel)
    }


    private fun cancelGallery(isUpOrCancel: Boolean) {
        Log.d("slides_smoth", "cancelGallery")
        // Returns early unless AwemeFilter.isUnsharedType68 accepts the feed item, which leaves
        // the gallery and the saved state untouched.
        if (!AwemeFilter.isUnsharedType68(feedData)) {
            return
        }
        hideGalleryView()
        // With no selection, or one outside the gallery, the saved start position is restored; a
        // valid selection keeps the page already set in onGallerySelect.
        if (selectResult == null || selectResult?.outOfBounds == true) {
            Log.d("slides_smoth", "onUpOrCancel outOfBounds")
            if (positionBeforeSelect >= 0) {
                photoViewModel.setIntState(positionBeforeSelect)
                Log.d("link_slide", "cancelGallery mSelectByGallery = true")
            }
        }
        positionBeforeSelect = -1
        selectResult = null
        handler.removeCallbacks(autoHideRunnable)
        photoViewModel.isActive = false
    }

    /**
     * Undoes onEnterGallery's view changes: clears and removes the gallery, then hands touches and
     * visibility back to the progress bar.
     */
    private fun hideGalleryView() {
        galleryView?.reset()
        galleryView?.makeGone()
        detachGalleryView()
        progressBar.requestDisallowInterceptTouchEvent(false)
        progressBar.setIsTouchable(true)
        progressBar.makeVisible()
    }

    private fun attachGalleryView() {
        galleryView?.run {
            // Adds the gallery to the fragment's supportSeekBarFL only when it has no parent, so
            // it is never added twice; nothing happens if the fragment has no view or lacks that
            // layout.
            if (parent == null) {
                groupParams.fragment.view?.findViewById<FrameLayout>(R.id.supportSeekBarFL)
                    ?.addView(this)
            }
        }
    }

    private fun detachGalleryView() {
        galleryView?.let {
            (it.parent as? ViewGroup)?.removeView(galleryView)
        }
    }

    override fun onGalleryScrolled() {
        // The scroll time feeds getElapsedTime, which autoHideRunnable uses to wait until
        // scrolling has paused.
        startTimeMillis = System.currentTimeMillis()
    }
}
