/*
 * Plain holder for one install record, filled in by recordInstall and stored through Gson as part
 * of the install history list.
 */
package com.garnomex.lib.base.install.history

/**
 * 安装信息数据类
 */
class InstallInfo {
    /**
     * 版本号
     */
    private var versionCode = 0

    /**
     * 更新版本号
     */
    private var updateVersionCode = 0

    /**
     * 渠道
     */
    private var channel: String? = null

    /**
     * 安装时间
     */
    private var installTime: Long = 0

    fun getVersionCode(): Int {
        return versionCode
    }

    fun setVersionCode(versionCode: Int) {
        this.versionCode = versionCode
    }

    /**
     * recordInstall compares this value to decide whether a new record is needed.
     */
    fun getUpdateVersionCode(): Int {
        return updateVersionCode
    }

    fun setUpdateVersionCode(updateVersionCode: Int) {
        this.updateVersionCode = updateVersionCode
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun getChannel(): String? {
        return channel
    }

    /**
     * recordInstall passes System.currentTimeMillis(), so this is milliseconds since the epoch; 0
     * means it was never set.
     */
    fun setInstallTime(timestamp: Long) {
        this.installTime = timestamp
    }

    fun getInstallTime(): Long {
        return installTime
    }
}
