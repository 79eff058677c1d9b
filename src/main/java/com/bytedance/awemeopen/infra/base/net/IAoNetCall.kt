package com.bytedance.awemeopen.infra.base.net

/**
 * One request of the SDK's own network layer: made by AoNetFacade.newCall, run once by execute.
 */
interface IAoNetCall {
    val request: AoNetRequest

    fun execute(): AoNetResponse

    fun cancel()
}
