package com.bytedance.helios.api.consumer

import com.bytedance.helios.statichook.hook.HookExtraInfo

/**
 * Fields are vars so they can be changed in place; the generated equals compares the parameters
 * array by reference, not by content.
 */
data class OriginalInvokeContext(
    var id: Int = 0,
    var invokeType: String = "",
    /** -called class name for method or owner class name for field **/
    var className: String = "",
    /** -called method name for method  or field name for field **/
    var memberName: String = "",
    /** -原方法调用对象 **/
    var thisOrClass: Any? = null,
    /** -原方法入参 **/
    var parameters: Array<Any?>? = null,
    /** -原方法返回值类型 **/
    var returnType: String = "",
    /** -原方法返回 **/
    var result: Any? = null,
    /** -是否已调用原实现 **/
    var isOriginalCalled: Boolean = true,
    /** -插桩使用的参数 **/
    var extraInfo: HookExtraInfo? = null,
    var resourceId: String = "",
    var resourceName: String = "",
    var dataTypes: MutableSet<String> = mutableSetOf()
)
