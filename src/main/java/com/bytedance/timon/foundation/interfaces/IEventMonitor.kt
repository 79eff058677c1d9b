package com.bytedance.timon.foundation.interfaces

/**
 * The host's event monitor, as TimonServices hands it out.
 */
interface IEventMonitor
