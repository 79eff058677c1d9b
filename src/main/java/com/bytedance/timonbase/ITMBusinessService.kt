package com.bytedance.timonbase

/**
 * A business module of the privacy kit, known by its name.
 */
interface ITMBusinessService {
    fun businessName(): String
}
