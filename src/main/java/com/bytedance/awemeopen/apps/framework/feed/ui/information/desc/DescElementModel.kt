/*
 * Empty event type that DescElement creates and passes to DescElementView.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.desc

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class DescElementModel : BaseElementEvent()
