package com.bytedance.helios.api.config

/**
 * The "share_monitor" part of the binder settings; no key of it is read yet.
 */
class ShareMonitorConfig
