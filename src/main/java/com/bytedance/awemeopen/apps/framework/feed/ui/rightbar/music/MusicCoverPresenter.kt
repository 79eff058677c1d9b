/*
 * Feeds the music cover element from the current AwemeState. On bind it hides the element when the
 * music has no cover thumbnails; otherwise it shows the element and passes the URL list to
 * RightBarModel. Resume and pause set the model's visible flag, which the view holder observes to
 * run or stop the cover rotation.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.music

import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel

/**
 * 音乐封面条目
 */
class MusicCoverPresenter(val activity: FragmentActivity, val vm: FeedListViewModel) :
    SlideElement<AwemeState>(activity) {
    /**
     * These casts assume the factories below return a MusicCoverEvent, a RightBarModel and a
     * MusicCoverViewHolder. A subclass that overrides one factory must keep these types, or the
     * casts here and in the view holder fail.
     */
    override fun createEvent() = createStateElement() as BaseElementEvent
    override fun createModel() = createDataElement() as BaseElementModel
    override fun createView(): BaseElementView<*, *> = createBindingElement() as BaseElementView<*, *>
    override fun createDescriptor(): ElementDescriptor = RightBarElements.instance.firstElement

    open fun createStateElement(): MusicCoverEvent = MusicCoverEvent()
    open fun createDataElement(): RightBarModel = RightBarModel()
    /**
     * This reads event and model, so both must already have been created when the view is built.
     */
    open fun createBindingElement(): MusicCoverViewHolder {
        return MusicCoverViewHolder(context, event as MusicCoverEvent, model as RightBarModel)
    }

    override fun onBind(data: AwemeState) {
        setConfig(data)
    }

    override fun onPrepare() {
    }

    override fun onResume() {
        (model as RightBarModel).setVisible(true)
    }

    override fun onPause() {
        (model as RightBarModel).setVisible(false)
    }

    override fun onRefresh() {
    }
    
    /**
     * A null music, a null cover or an empty URL list all hide the element. Only a non-empty list
     * shows it and updates the model's labels.
     */
    protected fun setConfig(data: AwemeState) {
        val labels = data.aweme.music?.coverThumb?.urlList
        labels.let {
            if (it.isNullOrEmpty()) {
                hide()
            } else {
                show()
                (model as RightBarModel).setLabels(labels)
            }
        }
    }
}
