/*
 * Holds one boolean and one integer state for a photo item, exposed to observers only as read-only
 * LiveData. reset puts them back to false and 0. isActive is a plain flag that is not observable.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewmodel

import androidx.lifecycle.LiveData
import com.bytedance.awemeopen.apps.framework.framework.AosViewModel
import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData

class PhotoViewModel : AosViewModel() {
    private val boolState = VersionedLiveData<Boolean>()
    /**
     * Observers see the value through the LiveData type and cannot set it. Changes go through
     * setBoolState or reset.
     */
    val boolStateLiveData: LiveData<Boolean> get() = boolState
    private val intState = VersionedLiveData<Int>()
    val intStateLiveData: LiveData<Int> get() = intState
    fun setBoolState(state: Boolean) {
        boolState.value = state
    }

    fun setIntState(state: Int) {
        intState.value = state
    }

    var isActive: Boolean = false
    /**
     * Emits false and 0 as new values to current observers. isActive is not touched.
     */
    fun reset() {
        boolState.value = false
        intState.value = 0
    }
}
