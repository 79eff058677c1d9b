/*
 * Contract for a hook that takes a ReportConsumer through register and loads a class by name,
 * throwing ClassNotFoundException when loading fails.
 */
package com.bytedance.helios.api.hook

import com.bytedance.helios.api.consumer.ReportConsumer

interface ClassLoaderHook {
    fun register(reportConsumer: ReportConsumer)

    @Throws(ClassNotFoundException::class)
    fun loadClass(className: String): Any
}
