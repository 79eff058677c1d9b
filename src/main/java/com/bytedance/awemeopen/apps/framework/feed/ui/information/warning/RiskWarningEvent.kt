/*
 * Event type for the risk warning element. It adds nothing to the base element event.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.warning

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class RiskWarningEvent : BaseElementEvent() {

}
