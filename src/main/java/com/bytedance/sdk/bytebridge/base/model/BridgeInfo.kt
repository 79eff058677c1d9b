/*
 * Pairs a subscriber object with the description of one bridge method.
 */
package com.bytedance.sdk.bytebridge.base.model

data class BridgeInfo(

    /**
     * 当前实现类
     */
    val subscriber: Any,

    /**
     * 方法描述类
     */
    val bridgeMethodInfo: BridgeMethodInfo2


)
