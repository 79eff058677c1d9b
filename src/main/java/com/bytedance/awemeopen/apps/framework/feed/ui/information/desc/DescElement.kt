/*
 * Shows an item's description text as one slide element. On bind it normalizes the aweme's hashtag
 * data, picks the original or translated text, and forwards both to DescElementEvents. Lifecycle
 * callbacks mostly log, while onRefresh and onPause send unbind and detach signals through the
 * same object.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.desc

import android.content.Context
import android.util.Log
import com.bytedance.awemeopen.apps.framework.feed.mix.getTranslateDecs
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationElements
import com.bytedance.awemeopen.bizmodels.feed.StringTable
import com.bytedance.awemeopen.export.api.ext.orEmptyString

class DescElement(context: Context) :
    SlideElement<AwemeState>(context) {
    private val logTag = "DescElement"
    /**
     * Holds the last bound text, and in this class only the log calls read it.
     */
    private var desc: CharSequence = ""

    override val event2 get() = event as DescElementModel
    override val model2 get() = model as DescElementEvents

    override fun createEvent() = createModel2()

    override fun createModel() = createEvents()

    override fun createView() = createBinder()

    override fun createDescriptor() = InformationElements.elementThree

    override fun onPrepare() {
        Log.e(logTag, "onCreate  ${hashCode()}")
    }

    override fun onBind(data: AwemeState) {
        bind(data)
    }

    override fun bind(data: AwemeState) {
        show()
        val aweme = data.aweme
        // Hashtags are parsed only when the aweme is not already tagged, so repeated binds skip
        // the parsing.
        if (!aweme.isHashTagged()) {
            StringTable.parseHashTags(aweme)
        }
        // Clamps each non-null text extra into the range 0 to the length of aweme.desc, changing
        // the structs in place. For desc "abc", an extra with start -2 and end 10 becomes 0 and 3.
        aweme.textExtra?.forEach {
            it?.let { extra ->
                if (extra.start < 0) {
                    extra.start = 0
                }
                if (extra.end > aweme.desc.orEmptyString().length) {
                    extra.end = aweme.desc.orEmptyString().length
                }
            }
        }

        desc = if (config.isTranslationEnabled()) aweme.getTranslateDecs() else aweme.desc
        model2.bind(desc, aweme.textExtra)
        Log.e(logTag, "onBind  $desc")
    }

    override fun onRefresh() {
        Log.e(logTag, "onUnBind  $desc")
        model2.unbind()
    }

    override fun onResume() {
        Log.e(logTag, "onAttach  $desc")
    }

    override fun onPause() {
        Log.e(logTag, "onDetach  $desc")
        model2.detach()
    }

    override fun onShow() {
        Log.e(logTag, "onShow  $desc")
    }

    fun createModel2() = DescElementModel()
    fun createEvents() = DescElementEvents()

    fun createBinder() =
        DescElementView(context, event2, model2)
}
