/*
 * Single-method contract that hands out a ReportConsumer on request.
 */
package com.bytedance.helios.api.hook

import com.bytedance.helios.api.consumer.ReportConsumer

interface ConsumerProvider {
    fun getConsumer(): ReportConsumer
}
