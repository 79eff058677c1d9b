package com.bytedance.timonbase.scene.model

/**
 * A page of the scene trail that a privacy API record carries (page_info); no file of the tree reads its fields.
 */
class PageInfo
