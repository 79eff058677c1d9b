/*
 * Declares three hooks that receive mutable maps: names to classes, classes to
 * BridgeMethodRegistry entries for a bridge name, and classes to reflected methods.
 */
package com.bytedance.sdk.bytebridge.base.pending

import com.bytedance.sdk.bytebridge.base.model.BridgeMethodRegistry

import java.lang.reflect.Method

interface Registry {
    fun registerClasses(classes: MutableMap<String, Class<*>>)
    
    fun registerHandlers(
        handlers: MutableMap<Class<*>, BridgeMethodRegistry>,
        bridgeName: String
    )
    
    fun registerMethods(methods: MutableMap<Class<*>, Method>)
}
