package com.bytedance.anti_survival_apip

import android.app.Application

import com.bytedance.timonbase.ITMBusinessService

/**
 * Extends ITMBusinessService, so implementations must also supply businessName. Each setting here
 * applies to the whole process.
 */
interface IAntiSurvivalBusinessService: ITMBusinessService {

    /**
     * 设置重定向目标服务及其进程名
     * @param service 目标服务
     * @param processName 目标服务的进程名
     */
    fun setRedirectServiceInfo(service: String, processName: String)

    /**
     * 开始自启监控
     * @param application
     */
    fun startAutoStartMonitor(application: Application)

    /**
     * 开启 JobSchedule 的代理功能
     */
    fun hookJobScheduleService()

    /**
     * 开启 Alarm 的代理功能
     */
    fun hookAlarmService()

    /**
     * 设置是否关闭推送服务的代理
     */
    fun setClosePushServiceProxy(enable: Boolean)

    /**
     * 设置 ContentProvider 的拦截功能
     */
    fun setGetContentProviderIntercept(enable: Boolean)
}
