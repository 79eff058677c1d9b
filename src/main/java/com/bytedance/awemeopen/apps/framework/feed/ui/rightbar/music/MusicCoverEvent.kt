/*
 * Event type for the music cover element; it adds nothing to BaseElementEvent.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.music

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class MusicCoverEvent : BaseElementEvent()
