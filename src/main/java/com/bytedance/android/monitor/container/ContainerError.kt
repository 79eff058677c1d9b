/*
 * Holds a container load error; toContainerInfo keeps only the code and message, keyed by the
 * load-error keys, and drops virtualAid and biz.
 */
package com.bytedance.android.monitor.container

import com.bytedance.android.monitor.events.ContainerInfo

data class ContainerError @JvmOverloads constructor(val errCode : Int,val errorMsg: String,val virtualAid: String = "",val biz: String = "") {

    fun toContainerInfo(): ContainerInfo {
        return ContainerInfo(mapOf(ContainerKeys.CONTAINER_LOAD_ERROR_CODE to errCode,ContainerKeys.CONTAINER_LOAD_ERROR_MSG to errorMsg))
    }
}
