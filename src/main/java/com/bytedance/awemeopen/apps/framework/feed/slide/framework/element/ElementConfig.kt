package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig

/**
 * An element's own settings in its scene's config. Each has a default, so an element whose scene
 * config sets none shows as designed: visible, its animated icons, the description untranslated.
 */
interface ElementConfig : SceneConfig {
    val isHidden: Boolean get() = false
    val selectedIconRes: Int? get() = null
    val unselectedIconRes: Int? get() = null
    fun isTranslationEnabled(): Boolean = false

    /** The settings of an element whose scene config has none of its own. */
    object Defaults : ElementConfig
}
