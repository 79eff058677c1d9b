/*
 * Keys and log tag used by BcyPageMonitor, visible only within this module.
 */
@file:JvmName("BcyPageMonitorKt")

package com.garnomex.lib.base.monitor

internal const val BCY_WINDOW_FOCUS = "bcy_window_focus"
internal const val BCY_VIEW_READY = "bcy_view_ready"
internal const val TAG = "BcyPageMonitor"
