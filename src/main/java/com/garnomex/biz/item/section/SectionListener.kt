/*
 * Contract for combining the sections' refresh flags and forwarding configuration changes.
 */
package com.garnomex.biz.item.section

import android.content.res.Configuration

/**
 * Section 分发器接口
 */
interface SectionListener {
    fun needsUpdate(): Boolean
    fun onConfigurationChanged(config: Configuration)
}
