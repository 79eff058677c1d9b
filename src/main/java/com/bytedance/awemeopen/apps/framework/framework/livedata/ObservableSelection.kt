package com.bytedance.awemeopen.apps.framework.framework.livedata

import androidx.lifecycle.MutableLiveData

/**
 * The selected position of a pager list. Setting the value tells observers only of a new
 * position; setIndex tells them even when the position is the same (a forced reselect).
 */
class ObservableSelection<T>(initial: T) : MutableLiveData<T>(initial) {

    override fun setValue(value: T?) {
        if (value != getValue()) {
            super.setValue(value)
        }
    }

    fun setIndex(index: T) {
        super.setValue(index)
    }
}
