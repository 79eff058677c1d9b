/*
 * Manages the lifecycle of a fixed group of sections given at construction. During init, each
 * section is registered once as an observer of the owner's lifecycle. Refresh requests are
 * combined with OR across all sections, and configuration changes are forwarded to each section in
 * constructor order.
 */
package com.garnomex.biz.item.section

import android.content.res.Configuration
import androidx.lifecycle.LifecycleOwner

/**
 * Section 的生命周期管理器。
 *
 * 职责：
 * - 管理多个 Section 的生命周期
 * - 聚合 [needsUpdate] 标志
 * - 转发 [onConfigurationChanged]
 */
class SectionDispatcher(
    private val lifecycleOwner: LifecycleOwner,
    vararg sections: Section<*>
) : SectionListener {
    private val sections: MutableList<Section<*>> = mutableListOf(*sections)

    init {
        registerLifecycleObservers()
    }

    override fun needsUpdate(): Boolean {
        // 每个 Section 都会被询问，不提前返回
        var needsUpdate = false
        // For sections answering false, true and false, the loop asks all three and returns true.
        for (section in sections) {
            if (section.needsUpdate()) {
                needsUpdate = true
            }
        }
        return needsUpdate
    }

    override fun onConfigurationChanged(config: Configuration) {
        sections.forEach { s: Section<*> ->
            s.onConfigurationChanged(config)
        }
    }

    // ─── 内部方法 ────────────────────────────────────────────

    private fun registerLifecycleObservers() {
        // Each section then receives the owner's lifecycle events through the LifecycleObserver it
        // extends.
        sections.forEach { s: Section<*> ->
            lifecycleOwner.lifecycle.addObserver(s)
        }
    }
}
