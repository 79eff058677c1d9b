/*
 * Hands out tag styles from a fixed list in order, wrapping back to the start, so tag index n gets
 * the style at position n modulo the list size.
 */
package com.garnomex.commonbiz.tag

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Description 提供按顺序且支持循环的颜色样式
 */
class CyclicColorProvider(colorList: List<TagView.TagStyle>) : TagView.StyleAdapter {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    private val colors = colorList

    override fun getStyle(index: Int, tagName: String): TagView.TagStyle {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(index, tagName), this, patchRedirect, false, 20712)
        if (proxy.isSupported) {
            return proxy.result as TagView.TagStyle
        } else {
            // With three styles, index 4 gives colors[1]. The list must be non-empty and the index
            // non-negative for this lookup to succeed.
            return colors[index % colors.size]
        }
    }
}
