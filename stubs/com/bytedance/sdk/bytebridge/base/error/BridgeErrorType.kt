// Stand-in for the ByteBridge SDK's call error types (not served by any registry).
package com.bytedance.sdk.bytebridge.base.error

interface BridgeErrorType

object NoError : BridgeErrorType

class CustomCallError(val message: String) : BridgeErrorType

open class GeneralCallError(val code: Int, val message: String) : BridgeErrorType
