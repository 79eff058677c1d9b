/*
 * Builds the default store key from the class name, the member name and any String or Number
 * arguments.
 */
package com.bytedance.timonbase.apicache

//生成默认cache key
fun ApiArgs.toStoreKey(): String {
    val builder = StringBuilder()
    parameters?.let { p ->
        if (p.isNotEmpty()) {
            p.forEach {
                //收集String和Number
                if (it is String || it is Number) {
                    builder.append("-$it")
                }
            }
        }
    }
    // For example, className A, memberName m and arguments ["x", 3, Object()] give A-m-x-3; a null
    // name appears as null.
    return "$className-$memberName$builder"
}
