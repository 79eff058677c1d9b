/*
 * Puts an element, its event, its model and its view together for the music line. bind() builds
 * the title; when the title is empty the element is hidden, otherwise it is shown and the title is
 * pushed into the model's ObservableData. The view observes that data and writes each value into
 * its TextView, so the title reaches the screen only through the model.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.music.title

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationElements
import com.bytedance.awemeopen.apps.framework.utils.MusicTitleBuilder

/**
 * The music line of the information column: the title MusicTitleBuilder makes from the item's
 * music and author, shown on one line.
 */
class MusicTitleElement(context: Context) : SlideElement<AwemeState>(context) {

    /**
     * The element needs no preparation: all of its work happens in bind().
     */
    override fun onPrepare() {
    }

    override fun bind(data: AwemeState) {
        val aweme = data.aweme
        val title = MusicTitleBuilder.buildMusicTitle(context, aweme.music, aweme.author, aweme)
        // On an empty title the model keeps the previous title, but the element is hidden, so that
        // title does not show.
        if (title.isEmpty()) {
            hide()
        } else {
            show()
            (model as MusicTitleModel).setTitle(title)
        }
    }

    /**
     * The title changes only on bind, so a refresh has nothing to redo.
     */
    override fun onRefresh() {
    }

    override fun createEvent() = MusicTitleEvent()

    override fun createModel() = MusicTitleModel()

    /**
     * The casts hold because createEvent() and createModel() return exactly these two classes.
     */
    override fun createView() = MusicTitleView(context, event as MusicTitleEvent, model as MusicTitleModel)

    override fun createDescriptor(): ElementDescriptor = InformationElements.instance.elementFive
}

class MusicTitleEvent : BaseElementEvent()

class MusicTitleModel : BaseElementModel() {
    /**
     * Holds the latest title for the view's observer.
     */
    private val titleData = ObservableData<String>()

    fun setTitle(title: String) {
        titleData.setValue(title)
    }

    fun observeTitle(observer: Observer<String>) {
        titleData.observe(observer)
    }
}

class MusicTitleView(context: Context, event: MusicTitleEvent, model: MusicTitleModel) :
    BaseElementView<MusicTitleEvent, MusicTitleModel>(context, event, model) {

    private lateinit var titleView: TextView

    override fun createView(parentView: ViewGroup): View {
        titleView = TextView(context).apply {
            // A long title stays on one line and ends in an ellipsis; 0xFFFFFFFF is opaque white,
            // and toInt() is needed because that literal is a Long.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 13f
            setTextColor(0xFFFFFFFF.toInt())
        }
        return titleView
    }

    override fun onViewAttached() {
        // Each new title replaces the text, so a reused view shows the item bound last.
        model.observeTitle(Observer { titleView.text = it })
    }
}
