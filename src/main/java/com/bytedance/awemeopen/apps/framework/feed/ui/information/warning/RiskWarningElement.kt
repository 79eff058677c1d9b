/*
 * Decides for each feed item whether a warning strip is shown. bind checks flags on the item
 * through AwemeFilter and either hides the element or shows it and pushes the music title into its
 * model, which the view observes. The create methods build the event and model first, then the
 * view, which takes both of them. The element is placed by the elementFour descriptor.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.warning

import android.content.Context
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.information.InformationElements
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter

class RiskWarningElement(
    context: Context
) : SlideElement<AwemeState>(context) {

    override fun onPrepare() {

    }

    override fun bind(data: AwemeState) {
        val aweme = data.aweme
        // An item with this flag is hidden before any other check runs.
        if (AwemeFilter.hasAwemeFlag(aweme)) {
            hide()
            return
        }
        if (AwemeFilter.hasGroupFlagB(aweme) &&
            !AwemeFilter.hasGroupFlagA(aweme) &&
            !AwemeFilter.isInfoBarVisible(aweme)
        ) {
            val musicTitle = aweme.music?.title
            // A null or empty title hides the strip, so this path never passes empty text to the
            // model.
            if (musicTitle.isNullOrEmpty()) {
                hide()
            } else {
                // show runs before the text is set. The cast depends on createModel returning a
                // RiskWarningModel.
                show()
                (model as RiskWarningModel).setWarningText(musicTitle)
            }
        } else {
            hide()
        }
    }

    override fun onRefresh() {

    }

    override fun onRelease() {

    }

    override fun createEvent(): RiskWarningEvent {
        return RiskWarningEvent()
    }

    override fun createModel(): RiskWarningModel {
        return RiskWarningModel()
    }

    override fun createView(): RiskWarningView {
        return RiskWarningView(context, event as RiskWarningEvent, model as RiskWarningModel)
    }

    override fun createDescriptor(): ElementDescriptor {
        return InformationElements.instance.elementFour
    }
}
