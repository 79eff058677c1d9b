package com.bytedance.awemeopen.apps.framework.framework.eventbus

import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData

/**
 * The bus of one event class: observers hear only events posted after they registered.
 */
class EventLiveData<T>(val eventClass: Class<T>) : VersionedLiveData<T>()
