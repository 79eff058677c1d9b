/*
 * Declares what a page implements to have its frame rate monitored.
 */
package com.garnomex.lib.base.monitor.fps

const val MONITOR_HOME_NEW = "home_new"

interface IFpsMonitorPage {

    fun enableFPSMonitor(): Boolean

    fun getFPSMonitorName(): String

    fun startFPSMonitor()

    fun stopFPSMonitor()
}
