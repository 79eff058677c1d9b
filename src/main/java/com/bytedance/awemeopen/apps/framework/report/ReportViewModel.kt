/*
 * Holds the report result as LiveData, which the fragment's observer maps onto its status UI.
 */
package com.bytedance.awemeopen.apps.framework.report

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.apps.framework.framework.AosViewModel

class ReportViewModel : AosViewModel() {
    companion object {
        const val STATE_DONE = 1
        const val STATE_FAILED = 0
    }

    val state : LiveData<Int>
    /**
     * Starts at -1, which matches neither constant, so the first delivery changes nothing.
     */
    private val stateLiveData = MutableLiveData(-1)
    init {
        state = stateLiveData
    }

    fun postState(state:Int){
        // postValue accepts calls from any thread.
        stateLiveData.postValue(state)
    }
}
