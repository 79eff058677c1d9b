package com.bytedance.helios.api.consumer

/**
 * Takes the reports of the class-loader hook.
 */
interface ReportConsumer
